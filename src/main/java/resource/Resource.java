package resource;

/**
 * A value loaded in the background with its state: data while LOADING is the last known value,
 * error is set on FAILURE.
 */
public final class Resource<T> {
    public ResourceStatus status;
    public T data;
    public Exception error;

    public static <T> Resource<T> loading(T data) {
        Resource<T> resource = new Resource<>();
        resource.status = ResourceStatus.LOADING;
        resource.data = data;
        return resource;
    }

    public static <T> Resource<T> success(T data) {
        Resource<T> resource = new Resource<>();
        resource.status = ResourceStatus.SUCCESS;
        resource.data = data;
        return resource;
    }

    public static <T> Resource<T> failure(Exception error, T data) {
        Resource<T> resource = new Resource<>();
        resource.status = ResourceStatus.FAILURE;
        resource.error = error;
        resource.data = data;
        return resource;
    }
}
