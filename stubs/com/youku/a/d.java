// Stands in for the listener of the Youku upload SDK (com.youku.a.d, obfuscated, not served).
package com.youku.a;

import org.json.JSONObject;

public interface d {
	void a(); // started

	void a(int progress);

	void a(JSONObject response); // uploaded

	void b(); // finished

	void b(JSONObject response); // failed
}
