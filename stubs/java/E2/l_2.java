package E2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Compile-only stand-in for a library internal (datatransport SQLiteEventStore: its Function
 * interface, event metadata pair, context id lookup, cursor reader and config) that only the
 * never-taken apply() callback of app.background.MultiCallback touches.
 */
public class l_2 {
    public Config r;

    public interface a_2 {
        Object apply(Object o);
    }

    public static class b_2 {
        public String a;
        public String b;

        public b_2(String a, String b) {
            throw new UnsupportedOperationException();
        }
    }

    public static class Config {
        public Object c() {
            throw new UnsupportedOperationException();
        }
    }

    public static Long c(SQLiteDatabase database, y2.k_2 context) {
        throw new UnsupportedOperationException();
    }

    public static Object f(Cursor cursor, a_2 function) {
        throw new UnsupportedOperationException();
    }
}
