/*
 * Server error body that is also an IOException, so the failure can travel through an I/O call
 * path. Gson builds it through Reader, which copies the two keys by hand.
 */
package com.velnono.yxy.base;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.io.IOException;
import java.lang.reflect.Type;

// Server error body {"message":...,"status_code":...}, thrown from ServiceFactory's interceptor.
// Read by its own deserializer: Gson can't reflect into Throwable's fields on newer JDKs.
@JsonAdapter(ErrorResponse.Reader.class)
public class ErrorResponse extends IOException {

    private String message;
    private int status_code;

    /**
     * Returns the parsed server text rather than the Throwable detail message, which stays null
     * because the no-argument constructor is used.
     */
    @Override
    public String getMessage() {
        return message;
    }

    public int getStatus_code() {
        return status_code;
    }

    static class Reader implements JsonDeserializer<ErrorResponse> {
        @Override
        public ErrorResponse deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            ErrorResponse error = new ErrorResponse();
            // getAsJsonObject throws IllegalStateException when the body is not a JSON object, for
            // example an array or a bare string.
            JsonObject o = json.getAsJsonObject();
            // A missing or JSON-null key leaves the default in place: message stays null and
            // status_code stays 0.
            if (o.has("message") && !o.get("message").isJsonNull()) {
                error.message = o.get("message").getAsString();
            }
            if (o.has("status_code") && !o.get("status_code").isJsonNull()) {
                error.status_code = o.get("status_code").getAsInt();
            }
            return error;
        }
    }
}
