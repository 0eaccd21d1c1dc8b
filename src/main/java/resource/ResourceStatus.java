package resource;

/** The state of a value loaded in the background. */
public enum ResourceStatus {
    LOADING,
    SUCCESS,
    FAILURE
}
