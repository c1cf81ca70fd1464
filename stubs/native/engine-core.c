/*
 * Stand-in for the engine's native library (libengine-core), which can't be had. It implements the
 * JNI methods the Java side declares, so the drivers run: a location fix or a network answer
 * becomes a heap block whose address is the handle, and a message posted to the engine
 * (EventController.sendNativeMessage) is taken over and freed. The engine's own work (config
 * decoding, visits, telemetry) is not here: nothing calls back into Java.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

typedef struct {
    double time, elapsed_real_time, latitude, longitude, vertical_accuracy, altitude, altitude_accuracy;
    float bearing, speed;
    int age;
    unsigned char has_time, has_elapsed_real_time, has_latitude, has_longitude, has_vertical_accuracy,
            has_altitude_accuracy;
} location_data;

typedef struct {
    int type;
    void *data;
} engine_message;

typedef struct {
    jlong request;
    int status;
    char *text;
} error_message;

static jlong to_handle(void *pointer) {
    return (jlong) (intptr_t) pointer;
}

static void *from_handle(jlong handle) {
    return (void *) (intptr_t) handle;
}

JNIEXPORT jlong JNICALL Java_com_dalnelin_engine_driver_LocationDriver_createNativeLocationData(
        JNIEnv *env, jclass clazz, jdouble time, jdouble elapsed_real_time, jdouble latitude, jdouble longitude,
        jdouble vertical_accuracy, jdouble altitude, jdouble altitude_accuracy, jfloat bearing, jfloat speed, jint age,
        jboolean has_time, jboolean has_elapsed_real_time, jboolean has_latitude, jboolean has_longitude,
        jboolean has_vertical_accuracy, jboolean has_altitude_accuracy) {
    location_data *data = calloc(1, sizeof(location_data));
    if (data == NULL) {
        return 0;
    }
    data->time = time;
    data->elapsed_real_time = elapsed_real_time;
    data->latitude = latitude;
    data->longitude = longitude;
    data->vertical_accuracy = vertical_accuracy;
    data->altitude = altitude;
    data->altitude_accuracy = altitude_accuracy;
    data->bearing = bearing;
    data->speed = speed;
    data->age = age;
    data->has_time = has_time;
    data->has_elapsed_real_time = has_elapsed_real_time;
    data->has_latitude = has_latitude;
    data->has_longitude = has_longitude;
    data->has_vertical_accuracy = has_vertical_accuracy;
    data->has_altitude_accuracy = has_altitude_accuracy;
    return to_handle(data);
}

JNIEXPORT jlong JNICALL Java_com_dalnelin_engine_driver_LocationDriver_createLocationDataMessage(
        JNIEnv *env, jobject driver, jlong location_handle) {
    engine_message *message = calloc(1, sizeof(engine_message));
    if (message == NULL) {
        return 0;
    }
    message->type = 1;
    message->data = from_handle(location_handle);
    return to_handle(message);
}

JNIEXPORT jlong JNICALL Java_com_dalnelin_engine_driver_NetworkDriver_getResponseErrorMessageHandle(
        JNIEnv *env, jobject driver, jlong request_handle, jint status, jstring message_text) {
    error_message *error = calloc(1, sizeof(error_message));
    if (error == NULL) {
        return 0;
    }
    error->request = request_handle;
    error->status = status;
    if (message_text != NULL) {
        const char *chars = (*env)->GetStringUTFChars(env, message_text, NULL);
        error->text = chars != NULL ? strdup(chars) : NULL;
        if (chars != NULL) {
            (*env)->ReleaseStringUTFChars(env, message_text, chars);
        }
    }
    engine_message *message = calloc(1, sizeof(engine_message));
    if (message == NULL) {
        free(error->text);
        free(error);
        return 0;
    }
    message->type = 2;
    message->data = error;
    return to_handle(message);
}

/* The engine's request buffers are its own; the stand-in has none, so the bytes are checked and dropped. */
JNIEXPORT void JNICALL Java_com_dalnelin_engine_driver_NetworkDriver_setResponsePayload(
        JNIEnv *env, jobject driver, jlong handle, jbyteArray data, jint offset, jint size) {
    if (data == NULL || offset < 0 || size < 0 || offset + size > (*env)->GetArrayLength(env, data)) {
        jclass exception = (*env)->FindClass(env, "java/lang/IndexOutOfBoundsException");
        if (exception != NULL) {
            (*env)->ThrowNew(env, exception, "payload slice out of range");
        }
    }
}

JNIEXPORT void JNICALL Java_com_dalnelin_engine_event_EventController_sendNativeMessage(
        JNIEnv *env, jobject controller, jint type, jlong handle) {
    engine_message *message = from_handle(handle);
    if (message == NULL) {
        return;
    }
    if (message->type == 2 && message->data != NULL) {
        free(((error_message *) message->data)->text);
    }
    free(message->data);
    free(message);
}

/* This build of the engine is the observation graph. */
JNIEXPORT jboolean JNICALL Java_com_dalnelin_engine_EngineNative_isFactualObservationGraph(JNIEnv *env, jclass clazz) {
    return JNI_TRUE;
}
