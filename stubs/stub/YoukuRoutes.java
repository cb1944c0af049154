// Youku upload endpoint of the loopback server stand-in: keeps each uploaded video and answers its id.
package stub;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class YoukuRoutes {
    public static final Map<String, byte[]> videos = new ConcurrentHashMap<>();

    public static void register(LoopbackServer server) {
        server.handle("/youku/upload", req -> {
            if (req.params.getOrDefault("access_token", "").isEmpty() || req.params.getOrDefault("title", "").isEmpty()) {
                req.status = 400;
                return "{\"error\":{\"code\":120010111,\"type\":\"UploadsException\",\"description\":\"title or token missing\"}}";
            }
            String id = "XM" + System.nanoTime();
            videos.put(id, Base64.getDecoder().decode(req.params.get("file")));
            return "{\"video_id\":\"" + id + "\"}";
        });
    }
}
