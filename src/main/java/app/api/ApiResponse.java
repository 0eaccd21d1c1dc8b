/*
 * Gson-mapped envelope of an API reply: a status flag, a payload of type D and a message object
 * whose text callers read.
 */
package app.api;

import com.google.gson.annotations.SerializedName;

public final class ApiResponse<D> {

  @SerializedName("status")
  private boolean status;

  @SerializedName("data")
  private D data;

  @SerializedName("message")
  private ApiMessage message;

  public final D getData() {
    return data;
  }

  public final ApiMessage getMessage() {
    return message;
  }

  public static final class ApiMessage {

    @SerializedName("text")
    private String text;

    public final String getText() {
      return text;
    }
  }
}
