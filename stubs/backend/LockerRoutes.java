// Part of the stand-in for the app's backend server: the lockers ("蜜蜂箱") of its data file.
package backend;

public class LockerRoutes {

	/** A locker as the data file lists it, in the shape of the app's FavServiceDto. */
	public static class Locker {
		public String _id, name, address, phone;
		/** "1" usable, "0" not */
		public String state;
		/** [longitude, latitude] */
		public double[] position;
	}

	public static void register(BackendServer s) {
		// a followed locker: favourite type "1" (the app's ContantsUtil.BEEBOX_TYPE)
		s.store.favoriteObjects.put("1", oid -> {
			for (Locker l : s.store.data.lockers) {
				if (l._id.equals(oid)) {
					return l;
				}
			}
			return null;
		});
	}
}
