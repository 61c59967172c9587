/*
 * Wraps the request in an immutable one-element list, so single and multi-request loads share one
 * fetch path.
 */
package fonts;

import androidx.core.provider.FontRequest;

import java.util.Collections;
import java.util.List;

/**
 * Turns one font request into the list of requests the fetcher takes.
 */
final class FontRequestMapper {
    private FontRequestMapper() {
    }

    static List<FontRequest> map(FontRequest request) {
        return Collections.singletonList(request);
    }
}
