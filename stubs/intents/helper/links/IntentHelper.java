// Stand-in for an outside link helper: opens web links and e-mail drafts through Android intents.
package intents.helper.links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class IntentHelper {
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Opens an e-mail draft to address with the given subject and text. */
    public static void sendEmail(Context context, String address, String subject, String text) {
        context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text));
    }
}
