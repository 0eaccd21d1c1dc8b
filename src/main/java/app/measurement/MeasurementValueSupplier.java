/*
 * Works like the name supplier but with its own table of getters. get() switches on the fixed
 * kind, calls one getter on one static holder and returns the result, boxed as an Integer where it
 * is narrowed. Seventeen shared constants cover kinds 0 through 16, and nothing is cached between
 * calls.
 */
package app.measurement;

import com.google.android.gms.internal.measurement.B4_2;
import com.google.android.gms.internal.measurement.N4_2;
import com.google.android.gms.internal.measurement.O4;
import com.google.android.gms.internal.measurement.Q4_2;
import com.google.android.gms.internal.measurement.R4_2;
import com.google.android.gms.internal.measurement.W4_2;
import com.google.android.gms.internal.measurement.X4_2;
import com.google.android.gms.internal.measurement.c5_2;
import com.google.android.gms.internal.measurement.g5_2;
import com.google.android.gms.internal.measurement.h5_2;
import com.google.android.gms.internal.measurement.j4_2;
import com.google.android.gms.internal.measurement.m5_2;
import com.google.android.gms.internal.measurement.v4_2;
import com.google.android.gms.internal.measurement.y4_2;
import com.google.android.gms.internal.measurement.z4_2;

import java.util.List;

public final class MeasurementValueSupplier implements MeasurementSupplier {
    public static final MeasurementValueSupplier KIND_0 = new MeasurementValueSupplier(0);
    public static final MeasurementValueSupplier KIND_1 = new MeasurementValueSupplier(1);
    public static final MeasurementValueSupplier KIND_2 = new MeasurementValueSupplier(2);
    public static final MeasurementValueSupplier KIND_3 = new MeasurementValueSupplier(3);
    public static final MeasurementValueSupplier KIND_4 = new MeasurementValueSupplier(4);
    public static final MeasurementValueSupplier KIND_5 = new MeasurementValueSupplier(5);
    public static final MeasurementValueSupplier KIND_6 = new MeasurementValueSupplier(6);
    public static final MeasurementValueSupplier KIND_7 = new MeasurementValueSupplier(7);
    public static final MeasurementValueSupplier KIND_8 = new MeasurementValueSupplier(8);
    public static final MeasurementValueSupplier KIND_9 = new MeasurementValueSupplier(9);

    public static final MeasurementValueSupplier KIND_10 = new MeasurementValueSupplier(10);
    public static final MeasurementValueSupplier KIND_11 = new MeasurementValueSupplier(11);
    public static final MeasurementValueSupplier KIND_12 = new MeasurementValueSupplier(12);
    public static final MeasurementValueSupplier KIND_13 = new MeasurementValueSupplier(13);
    public static final MeasurementValueSupplier KIND_14 = new MeasurementValueSupplier(14);

    public static final MeasurementValueSupplier KIND_15 = new MeasurementValueSupplier(15);
    /**
     * Kind 16 falls to the default branch, which returns an int-narrowed value.
     */
    public static final MeasurementValueSupplier KIND_16 = new MeasurementValueSupplier(16);
    /**
     * The only state; it is fixed at construction and decides which holder and getter get() reads.
     */
    public final int kind;

    public MeasurementValueSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0: {
                List internal = FeatureFlags.flags;
                // Kinds 0, 1, 2 and 5 read plain getters of the same holder and return them
                // unconverted; kinds 13 and 16 read that holder too but narrow to int.
                return v4_2.p.zza().b();
            }
            case 1: {
                List internal = FeatureFlags.flags;
                return v4_2.p.zza().l();
            }
            case 2: {
                List internal = FeatureFlags.flags;
                return v4_2.p.zza().q();
            }
            case 3: {
                List internal = FeatureFlags.flags;
                // Kinds 3 and 4 share one holder and read two different getters from it.
                return c5_2.p.zza().d();
            }
            case 4: {
                List internal = FeatureFlags.flags;
                return c5_2.p.zza().zza();
            }
            case 5: {
                List internal = FeatureFlags.flags;
                return v4_2.p.zza().s();
            }
            case 6: {
                List internal = FeatureFlags.flags;
                // Reads a different getter on the holder whose b() the name supplier returns for
                // its kind 5.
                return ((O4) N4_2.p.o.zza()).a();
            }
            case 7: {
                List internal = FeatureFlags.flags;
                return ((X4_2) W4_2.p.o.zza()).zza();
            }
            case 8: {
                List internal = FeatureFlags.flags;
                return ((R4_2) Q4_2.p.o.zza()).a();
            }
            case 9: {
                List internal = FeatureFlags.flags;
                // The typed cast is applied first and the int cast second, so the result is
                // returned boxed as an Integer.
                return (int) ((z4_2) y4_2.p.o.zza()).zza();
            }
            case 10: {
                List internal = FeatureFlags.flags;
                return ((h5_2) g5_2.p.o.zza()).a();
            }
            case 11: {
                List internal = FeatureFlags.flags;
                return j4_2.p.zza().g();
            }
            case 12: {
                List internal = FeatureFlags.flags;
                return B4_2.p.zza().b();
            }
            case 13: {
                List internal = FeatureFlags.flags;
                return (int) v4_2.p.zza().g();
            }
            case 14: {
                List internal = FeatureFlags.flags;
                // Kinds 14 and 15 read two getters of one holder.
                return m5_2.p.zza().k();
            }
            case 15: {
                List internal = FeatureFlags.flags;
                return m5_2.p.zza().e();
            }
            default: {
                List internal = FeatureFlags.flags;
                return (int) v4_2.p.zza().t();
            }
        }
    }
}
