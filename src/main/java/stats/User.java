package stats;

import java.io.Serializable;

/**
 * A user of the match service as GET users lists them (stats.User, entity.User). No caller reads
 * a field of it yet.
 */
public class User implements Serializable {
}
