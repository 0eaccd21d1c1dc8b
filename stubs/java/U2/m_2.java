package U2;

import com.google.android.gms.common.api.Api;

import E3.i_2;

/**
 * Compile-only stand-in for a library internal (a Play services remote call) that only the
 * never-taken z branch of app.ui.CompatHelper implements.
 */
public interface m_2 {
    void z(Api.AnyClient client, i_2 taskSource);
}
