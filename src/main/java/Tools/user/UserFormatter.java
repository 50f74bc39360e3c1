package Tools.user;

import app.model.UserAccount;

/** Der Name eines Benutzers zur Anzeige. */
public final class UserFormatter {
    private UserFormatter() {
    }

    /** Der Name des Benutzers, bei withId mit seiner Nummer; "" ohne Benutzer. */
    public static String format(int userId, boolean withId) {
        UserAccount user = userId > 0 ? UserAccount.findById(userId) : null;
        if (user == null || user.id != userId) return "";
        return withId ? user.getAppellation() + " (" + userId + ")" : user.getAppellation();
    }
}
