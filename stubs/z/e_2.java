/*
 * Stand-in for the image request of an obfuscated third-party image library (outside code).
 * Built with the nested builder a_2 (context and picture URI, caller tag, callback b_2); run by d_2.f.
 * The caller tag is not kept: nothing here reads it.
 */
package z;

import android.content.Context;

import java.net.URI;

public class e_2 {

	final URI uri;
	final b_2 callback;

	e_2(URI uri, b_2 callback) {
		this.uri = uri;
		this.callback = callback;
	}

	/** Receives the downloaded picture on the main thread. */
	public interface b_2 {
		void a(f_2 imageResponse);
	}

	/** Builder of a request. */
	public static class a_2 {

		private final URI uri;
		private b_2 callback;

		public a_2(Context context, URI uri) {
			this.uri = uri;
		}

		public a_2 i(Object callerTag) {
			return this;
		}

		public a_2 h(b_2 callback) {
			this.callback = callback;
			return this;
		}

		public e_2 f() {
			return new e_2(uri, callback);
		}
	}
}
