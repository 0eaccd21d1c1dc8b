package app.network;

import com.google.gson.annotations.SerializedName;

/**
 * Reply envelope of the game socket: {"code": int, "data": payload}. Only code 200 is a success;
 * the other codes are those of Socket.handleErrorResponse.
 */
public final class ServerResponse<T> {
    @SerializedName("code")
    private int code;
    @SerializedName("data")
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccessful() {
        return code == 200;
    }
}
