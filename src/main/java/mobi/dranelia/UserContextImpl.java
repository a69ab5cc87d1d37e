/*
 * Reads the user id from the "l" cookie, returning null when there is no such cookie.
 */
package mobi.dranelia;

import com.soldania.Utils.CookieHelper;
import com.soldania.Utils.UserContext;

public class UserContextImpl implements UserContext {

    private CookieHelper cookieHelper;

    public UserContextImpl(CookieHelper cookieHelper) {
        this.cookieHelper = cookieHelper;
    }

    public String getUserId() {
        return parseUserCookie(cookieHelper.getCookie("l"));
    }

    private String parseUserCookie(String value) {
        if (value == null) return null;
        // The id is the text before the first colon, so "42:abc" gives "42", and a value with no
        // colon is returned whole.
        return value.split(":")[0];
    }
}
