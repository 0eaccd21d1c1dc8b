/*
 * Supplies one value per instance, selected by a fixed kind number. get() switches on kind and
 * reads a single getter from one of several static holders, narrowing some results to int.
 * Seventeen shared instances, kinds 0 through 16, are exposed as constants, so callers choose a
 * value by choosing an instance. Two parallel tables of reserved parameter names are also kept
 * here.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.B4_2;
import com.google.android.gms.internal.measurement.H4_2;
import com.google.android.gms.internal.measurement.I4_2;
import com.google.android.gms.internal.measurement.N4_2;
import com.google.android.gms.internal.measurement.O4;
import com.google.android.gms.internal.measurement.T4_2;
import com.google.android.gms.internal.measurement.U4_2;
import com.google.android.gms.internal.measurement.m4_2;
import com.google.android.gms.internal.measurement.m5_2;
import com.google.android.gms.internal.measurement.n4_2;
import com.google.android.gms.internal.measurement.s5_2;
import com.google.android.gms.internal.measurement.t5_2;
import com.google.android.gms.internal.measurement.v4_2;

import java.util.List;

public final class MeasurementNameSupplier implements MeasurementSupplier {
    /**
     * Kind 16 has no case of its own; it is served by the default branch, as any kind outside 0 to
     * 15 would be.
     */
    public static final MeasurementNameSupplier KIND_0 = new MeasurementNameSupplier(0);
    public static final MeasurementNameSupplier KIND_1 = new MeasurementNameSupplier(1);
    public static final MeasurementNameSupplier KIND_2 = new MeasurementNameSupplier(2);
    public static final MeasurementNameSupplier KIND_3 = new MeasurementNameSupplier(3);
    public static final MeasurementNameSupplier KIND_4 = new MeasurementNameSupplier(4);
    public static final MeasurementNameSupplier KIND_5 = new MeasurementNameSupplier(5);
    public static final MeasurementNameSupplier KIND_6 = new MeasurementNameSupplier(6);
    public static final MeasurementNameSupplier KIND_7 = new MeasurementNameSupplier(7);
    public static final MeasurementNameSupplier KIND_8 = new MeasurementNameSupplier(8);
    public static final MeasurementNameSupplier KIND_9 = new MeasurementNameSupplier(9);

    public static final MeasurementNameSupplier KIND_10 = new MeasurementNameSupplier(10);
    public static final MeasurementNameSupplier KIND_11 = new MeasurementNameSupplier(11);
    public static final MeasurementNameSupplier KIND_12 = new MeasurementNameSupplier(12);
    public static final MeasurementNameSupplier KIND_13 = new MeasurementNameSupplier(13);
    public static final MeasurementNameSupplier KIND_14 = new MeasurementNameSupplier(14);

    public static final MeasurementNameSupplier KIND_15 = new MeasurementNameSupplier(15);
    public static final MeasurementNameSupplier KIND_16 = new MeasurementNameSupplier(16);

    /**
     * Paired by index with firebaseReservedNames, e.g. "_ln" at index 0 with
     * "firebase_last_notification". Both arrays hold 15 entries. "_sno" and "_sid" each appear
     * twice, matching "ga_session_number"/"session_number" and "ga_session_id"/"session_id".
     */
    public static final String[] gaParameterAliases = {"_ln", "_fot", "_fvt", "_ldl", "_id", "_lair", "_fi", "_lte", "_se", "_npa", "_sno", "_sid", "_lgclid", "_sno", "_sid"};
    public static final String[] firebaseReservedNames = {"firebase_last_notification", "first_open_time", "first_visit_time", "last_deep_link_referrer", "user_id", "last_advertising_id_reset", "first_open_after_install", "lifetime_user_engagement", "session_user_engagement", "non_personalized_ads", "ga_session_number", "ga_session_id", "last_gclid", "session_number", "session_id"};
    /**
     * Set at construction and never changed; it alone selects the branch in get(), so two
     * instances with the same kind return the same value.
     */
    public final int kind;

    public MeasurementNameSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object get() {
        // Each call reads its holder afresh; this object caches nothing.
        switch (kind) {
            case 0: {
                List internal = FeatureFlags.flags;
                return v4_2.p.zza().D();
            }
            case 1: {
                List internal = FeatureFlags.flags;
                // Narrowed with an int cast and returned boxed as an Integer, as are kinds 3, 9,
                // 10 and 14; the other kinds return the getter's result unconverted.
                return (int) v4_2.p.zza().F();
            }
            case 2: {
                List internal = FeatureFlags.flags;
                return v4_2.p.zza().y();
            }
            case 3: {
                List internal = FeatureFlags.flags;
                return (int) v4_2.p.zza().G();
            }
            case 4: {
                List internal = FeatureFlags.flags;
                return v4_2.p.zza().A();
            }
            case 5: {
                List internal = FeatureFlags.flags;
                // Kinds 5, 6, 7, 8 and 11 cast the holder's result to a specific type before
                // calling its getter, so a holder that returns another type fails with
                // ClassCastException.
                return ((O4) N4_2.p.o.zza()).b();
            }
            case 6: {
                List internal = FeatureFlags.flags;
                return ((U4_2) T4_2.p.o.zza()).zza();
            }
            case 7: {
                List internal = FeatureFlags.flags;
                return ((I4_2) H4_2.p.o.zza()).a();
            }
            case 8: {
                List internal = FeatureFlags.flags;
                return ((n4_2) m4_2.p.o.zza()).zza();
            }
            case 9: {
                List internal = FeatureFlags.flags;
                return (int) v4_2.p.zza().C();
            }
            case 10: {
                List internal = FeatureFlags.flags;
                return (int) v4_2.p.zza().x();
            }
            case 11: {
                List internal = FeatureFlags.flags;
                return ((t5_2) s5_2.p.o.zza()).a();
            }
            case 12: {
                List internal = FeatureFlags.flags;
                return B4_2.p.zza().d();
            }
            case 13: {
                List internal = FeatureFlags.flags;
                // Kinds 13, 15 and the default branch read three different getters from the same
                // holder.
                return m5_2.p.zza().c();
            }
            case 14: {
                List internal = FeatureFlags.flags;
                return (int) v4_2.p.zza().p();
            }
            case 15: {
                List internal = FeatureFlags.flags;
                return m5_2.p.zza().a();
            }
            default: {
                List internal = FeatureFlags.flags;
                return m5_2.p.zza().b();
            }
        }
    }
}
