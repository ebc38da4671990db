// Part of the stand-in for the app's backend server: a parcel and its trace, in the shape of the app's PackageInfoDto.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Parcel {

    /** A sender or recipient, in the shape of the app's SenderDto. */
    public static class Party {
        public String username, phone, region, address;
    }

    /** The locker or outlet holding the parcel, in the shape of the app's ServiceDto. */
    public static class Box {
        public String name, address;
    }

    /** One trace line; time in milliseconds, as text. */
    public static class Event {
        public String time, description;
    }

    public String id, name, note, state;
    /** times in milliseconds, as text */
    public String time, postTime, updateTime;
    public Party sender, recipient;
    /** where it waits; null when in no locker */
    public Box dto;
    public List<Event> events = new CopyOnWriteArrayList<>();

    /** Adds a trace line, now, and makes its state the parcel's. */
    public Parcel trace(String state, String description) {
        Event e = new Event();
        e.time = String.valueOf(System.currentTimeMillis());
        e.description = description;
        events.add(e);
        this.state = state;
        updateTime = e.time;
        return this;
    }

    /** The parcel as a favourite's object: the app's FavPackageInfoDto names the id _id. */
    JsonObject asFavorite() {
        JsonObject o = new Gson().toJsonTree(this).getAsJsonObject();
        o.add("_id", o.remove("id"));
        return o;
    }
}
