// Part of the stand-in for the app's backend server: what its data file (/backend/data.json) holds.
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Data {
    public List<Store.Release> releases = new ArrayList<>();
    /** number → html page text */
    public Map<String, String> htmls = new HashMap<>();
    public List<LockerRoutes.Locker> lockers = new ArrayList<>();
    public List<LockerRoutes.Locker> outlets = new ArrayList<>();
    public List<LockerRoutes.Prepaid> prepaid = new ArrayList<>();
    public List<Parcel> parcels = new ArrayList<>();
    public List<SlideRoutes.Slide> slides = new ArrayList<>();
    /** notices to every user (type "1") */
    public List<Store.Message> messages = new ArrayList<>();
}
