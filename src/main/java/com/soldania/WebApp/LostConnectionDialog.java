/*
 * Alert shown when there is no internet connection. It offers a retry that reloads the game and
 * rechecks connectivity, or an exit that closes every activity in the task.
 */
package com.soldania.WebApp;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.soldania.MainActivity;

public class LostConnectionDialog extends AlertDialog {
    public LostConnectionDialog(MainActivity context) {
        super(context);

        setTitle("Ошибка соединения");
        setMessage("Отсутствует подключение к интернету");

        setButton(BUTTON_POSITIVE, "Обновить", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.loadGameAndCheckConnection();
            }
        });

        setButton(BUTTON_NEGATIVE, "Выйти", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // finishAffinity closes this activity and all activities below it in the same
                // task.
                context.finishAffinity();
            }
        });
    }
}
