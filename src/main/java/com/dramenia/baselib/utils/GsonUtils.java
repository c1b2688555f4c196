/*
 * Builds a Gson whose BaseResponse deserializer turns a response with an empty-string "data" into
 * a BaseResponse of its "code" and "error" with null data, and hands every other shape to default
 * parsing.
 */
package com.dramenia.baselib.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.dramenia.baselib.model.BaseResponse;

import java.lang.reflect.Type;

public class GsonUtils {
  public static Gson createBaseGson() {
    return new GsonBuilder().registerTypeHierarchyAdapter(BaseResponse.class,
        new JsonDeserializer<BaseResponse<?>>() {
          @Override
          public BaseResponse<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
              throws JsonParseException {
            try {
              JsonObject jsonObject = json.getAsJsonObject();
              if (jsonObject.has("data")) {
                // An object-valued data makes getAsString throw; the catch below then routes it to
                // default parsing, as it does a missing code or error.
                String data = jsonObject.get("data").getAsString();
                if ("".equals(data)) {
                  int code = jsonObject.get("code").getAsInt();
                  String message = jsonObject.get("error").getAsString();
                  return new BaseResponse(code, message, null);
                }
              }
            } catch (Exception e) {
              // Not an empty-string "data" response; fall back to default parsing.
            }
            // A plain Gson has no adapter for BaseResponse, so this does not re-enter this
            // deserializer.
            return new Gson().fromJson(json, typeOfT);
          }
        }).create();
  }
}
