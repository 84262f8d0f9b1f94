// Stands for okhttp3.RequestBody.Companion (r = create(String, MediaType)).
package L1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public final class z_2 {
    private z_2() {
    }

    public static RequestBody r(String content, MediaType contentType) {
        return RequestBody.Companion.create(content, contentType);
    }
}
