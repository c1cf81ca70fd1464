/*
 * Turns one EventItem into a single-line JSON object, using Gson's JsonWriter over a StringWriter,
 * and returns the text. The header fields come from the item, a freshly generated event id, the
 * current GMT offset, the Wi-Fi state and the source's name. App-context fields are added only
 * when the source has an app context, and then the item writes its own details value.
 * High-frequency samples return null, which the caller takes as nothing to write.
 */
package com.talvato.android.quinoa.lib.events;

import com.google.gson.stream.JsonWriter;
import com.talvato.android.quinoa.lib.DeviceServices;
import com.talvato.android.quinoa.lib.EventItemSource;
import com.talvato.android.quinoa.lib.components.AppContext;
import com.talvato.android.quinoa.lib.helpers.TimeHelper;

import java.io.IOException;
import java.io.StringWriter;

/**
 * An event as one JSON line: id, type (event_type, read back by the visit annotator), times, the
 * source's app context and the event's details. High-frequency samples are not written as JSON.
 */
public class EventItemJsonWriter implements EventItemWriter {
    private final TimeHelper timeHelper;
    private final EventIdGenerator eventIdGenerator;
    private final DeviceServices deviceServices;

    public EventItemJsonWriter(TimeHelper timeHelper, EventIdGenerator eventIdGenerator, DeviceServices deviceServices) {
        this.timeHelper = timeHelper;
        this.eventIdGenerator = eventIdGenerator;
        this.deviceServices = deviceServices;
    }

    @Override
    public String write(EventItemSource source, EventItem item) throws IOException {
        StringWriter out = new StringWriter();
        JsonWriter writer = new JsonWriter(out);
        // Times are written as epoch milliseconds through Date.getTime. event_type holds the
        // type's value and event_name its enum constant name.
        writer.beginObject()
                .name("event_id").value(eventIdGenerator.generateId())
                .name("event_type").value(item.getEventType().getValue())
                .name("event_name").value(item.getEventType().name())
                .name("event_time").value(item.getEventTime().getTime())
                .name("capture_time").value(item.getCaptureTime().getTime())
                .name("gmt_offset").value(timeHelper.getGmtOffsetInSeconds())
                .name("wifi_connected").value(deviceServices.isWifiConnected())
                .name("source").value(source.getName());
        AppContext appContext = source.getAppContext();
        if (appContext != null) {
            // parent_event_type is always written as a string through String.valueOf, whatever
            // type getParentEventType returns.
            writer.name("config_id").value(appContext.getConfigId())
                    .name("app_id").value(appContext.getAppId())
                    .name("app_version").value(appContext.getAppVersion())
                    .name("sdk_version").value(appContext.getSdkVersion())
                    .name("user_id").value(appContext.getUserId())
                    .name("third_party_user_id").value(appContext.getThirdPartyUserId())
                    .name("ad_user_id").value(appContext.getAdUserIdIfLimitAdTrackingDisabled())
                    .name("parent_event_type").value(String.valueOf(appContext.getParentEventType()));
        }
        writer.name("details");
        // writeDetails must write exactly one JSON value after the details name; otherwise
        // JsonWriter rejects the dangling name at endObject with an IllegalStateException.
        item.writeDetails(writer);
        writer.endObject();
        writer.close();
        return out.toString();
    }

    @Override
    public String write(EventItemSource source, HighFrequencyEventItem item) {
        return null;
    }
}
