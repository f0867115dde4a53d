/*
 * Checks that Gson fills the gift, shortcut and schedule models from the server's JSON keys, such
 * as display_type and show_times_popup, and that each getter returns the parsed value.
 */
package fenroria.com.keepscreenon.sdk.model;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

import fenroria.com.keepscreenon.sdk.model.gift.GiftDataObject;
import fenroria.com.keepscreenon.sdk.model.gift.ShortcutDataObject;

public class PayloadTest {
    private final Gson gson = new Gson();

    @Test
    public void payloadsParseThroughTheirSerializedNames() {
        // Each "apps" entry is an empty object, which is enough because JsonGiftObject has no
        // fields; only the array size is checked, 2 here.
        GiftDataObject gift = gson.fromJson("{\"apps\":[{},{}],\"icon\":\"gift.png\",\"schedule\":"
                + "[{\"pub_id\":\"p1\",\"from\":\"08:00\",\"to\":\"20:00\",\"display_type\":\"popup\"}]}", GiftDataObject.class);
        assertEquals(2, gift.getArrGiftObject().size());
        assertEquals("gift.png", gift.getIcon());
        // Fully qualified because a different ScheduleObject, from this test's own package, is
        // parsed further down.
        fenroria.com.keepscreenon.sdk.model.gift.ScheduleObject slot = gift.getArrSchedule().get(0);
        assertEquals("p1 08:00 20:00 popup", slot.getPubId() + " " + slot.getFrom() + " " + slot.getTo() + " " + slot.getDisplayType());

        assertEquals(3, gson.fromJson("{\"apps\":[{},{},{}]}", ShortcutDataObject.class).getArrShortcutObject().size());

        // Every value is given as a JSON string, numbers included, such as after_time "5".
        ScheduleObject schedule = gson.fromJson("{\"key\":\"k\",\"after_time\":\"5\",\"show_during\":\"10\","
                + "\"show_times\":\"3\",\"show_times_popup\":\"2\",\"status\":\"on\"}", ScheduleObject.class);
        assertEquals("k 5 10 3 2 on", schedule.getKey() + " " + schedule.getAfterTime() + " " + schedule.getShowDuring()
                + " " + schedule.getShowTimes() + " " + schedule.getShowTimesPopUp() + " " + schedule.getStatus());
    }
}
