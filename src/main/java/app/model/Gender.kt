/*
 * A profile's gender; Gson maps it to and from "male" or "female".
 */
package app.model

import com.google.gson.annotations.SerializedName

enum class Gender {
    @SerializedName("male") Male,
    @SerializedName("female") Female
}
