/*
 * Retrofit converter that unwraps a code, msg and data envelope for every return type. A zero code
 * returns data parsed by Gson into the requested type. Any other code throws RenovaceException
 * with that code and msg, or an empty message when msg is absent or JSON null. The body is closed
 * whether parsing succeeds or throws.
 */
package com.quararen.renovace2;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class EnvelopeConverterFactory extends Converter.Factory {
  private final Gson gson = new Gson();

  @Override
  public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
    return body -> {
      try {
        JsonObject envelope = new JsonParser().parse(body.string()).getAsJsonObject();
        int code = envelope.get("code").getAsInt();
        if (code != 0) {
          JsonElement msg = envelope.get("msg");
          throw new RenovaceException(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
        }
        return gson.fromJson(envelope.get("data"), type);
      } finally {
        body.close();
      }
    };
  }
}
