// Stand-in for Google+ PlusShare (not served): its Builder makes a send intent from the type, the
// text and the link it is given.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {
    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);

        public Builder(Activity activity) {
        }

        /** Sets the MIME type. */
        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        /** Sets the text. */
        public Builder setText(CharSequence text) {
            intent.putExtra(Intent.EXTRA_TEXT, text);
            return this;
        }

        /** Sets the link that is shared. */
        public Builder setContentUrl(Uri contentUrl) {
            intent.putExtra("content_url", contentUrl);
            return this;
        }

        /** The intent that shares it. */
        public Intent getIntent() {
            return intent;
        }
    }
}
