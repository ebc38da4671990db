// Part of the stand-in for the app's backend server: the home banner's slides of its data file (/slide/list).
package backend;

import java.util.ArrayList;
import java.util.List;

public class SlideRoutes {

	/** A slide in the shape of the app's IndexAdvInfo: cover is an image name under /file/image/, content the page's html. */
	public static class Slide {
		public String type, cover, content;
	}

	public static void register(BackendServer s) {
		s.route("/slide/list", req -> {
			List<Slide> slides = new ArrayList<>();
			for (Slide slide : s.store.data.slides) {
				if (slide.type.equals(req.param("type"))) {
					slides.add(slide);
				}
			}
			return Reply.ok(slides);
		});
	}
}
