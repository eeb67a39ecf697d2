/*
 * Shows the user's stored referral code and offers ways to pass it on: copying it, rating the app
 * in the store, or sending a prepared message through one fixed messaging app, an email app or a
 * general share chooser. onCreateView does all the work: it inflates the layout, looks up the
 * views, reads the referral code once from Shared_Preferences and attaches one click listener per
 * action. Each listener builds its own Intent. The store, single-app and email listeners catch
 * ActivityNotFoundException; the general share has no catch.
 */
package com.fenbetor.wallet.fragment;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbetor.wallet.R;
import com.fenbetor.wallet.Shared_Preferences;

public class ShareFragment extends Fragment {

    /**
     * Root of the inflated layout, kept so the lookups below and the returned view are the same
     * object.
     */
    View view;
    /**
     * Clickable cards, one per share target; each gets its listener in onCreateView.
     */
    CardView linearWhatsApp, linearFacebook, linearMail, linearMore;
    /**
     * txtReferralCode shows the bare code and is also the source of the copied text; txtReferral
     * shows the full invitation; txtRateUs opens the store listing.
     */
    TextView txtReferralCode,txtReferral,txtRateUs;
    /**
     * Tapping this row copies the code to the clipboard.
     */
    LinearLayout linearRefer;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_share, container, false);


        txtReferralCode=(TextView) view.findViewById(R.id.txtReferralCode);
        txtReferral=(TextView) view.findViewById(R.id.txtReferral);
        txtRateUs=(TextView)view.findViewById(R.id.txtRateUs);
        linearRefer=(LinearLayout) view.findViewById(R.id.linearReferral);
        linearWhatsApp=(CardView)view.findViewById(R.id.linearWhatsApp);
        linearFacebook=(CardView) view.findViewById(R.id.linearFacebook);
        linearMail=(CardView) view.findViewById(R.id.linearMail);
        linearMore=(CardView) view.findViewById(R.id.linearMore);


        // Read once here and captured as final by every listener below, so a code saved later only
        // appears after the view is recreated; the given default is used when no code is stored.
        final String referral = Shared_Preferences.readString(getActivity(), Shared_Preferences.my_referral, "");
        txtReferralCode.setText(""+ referral);

        // The store link is built from the running package name, so a package named p gives a link
        // ending in details?id=p.
        txtReferral.setText("Hey,Try Win Money by RozDhan Wallet app." + "\nHere is my Referral Code "+ referral + "\n" + "https://play.google.com/store/apps/details?id="+getActivity().getPackageName());


        txtRateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme only resolves when a store app is installed, which is why the
                // catch below exists.
                Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen off the back stack once the user leaves it,
                // and NEW_DOCUMENT with MULTIPLE_TASK opens it in a separate task from this app.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // No market app installed: fall back to the web store page
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getActivity().getPackageName())));
                }
            }
        });

        linearRefer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text shown in txtReferralCode, which was set from the same referral
                // value, under the clip label "code".
                ClipData clip = ClipData.newPlainText("code", txtReferralCode.getText().toString());
                clipboard.setPrimaryClip(clip);
                // The toast is the only sign to the user that the copy happened.
                Toast.makeText(getActivity(), "Copied to clipboard", Toast.LENGTH_SHORT).show();

            }
        });

        linearWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with text/plain and a fixed package narrows the share to one app;
                // without setPackage the system would offer every app that accepts text.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                // The same message is built separately in the four sharing listeners, so a change
                // to its wording must be repeated in each.
                String shareBody = "Hey,I found RozDhan Wallet App.\n\nMake your digital wallet and Earn Real Money daily by completing daily task and through your below user level.\n\nHere is my Referral Code "
                        +referral+"\n\nhttps://play.google.com/store/apps/details?id="+getActivity().getPackageName()
                        +"\n\nTry it.";

                sendIntent.setType("text/plain");

                // When that package is not installed, startActivity throws
                // ActivityNotFoundException, which is handled below with a toast.
                sendIntent.setPackage("com.whatsapp");

                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                try {
                    startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Whatsapp have not been installed.",Toast.LENGTH_SHORT).show();
                }
            }
        });

        linearMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with an empty mailto address limits the choices to apps that
                // handle mailto links and leaves the recipient for the user to fill in.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto","", null));
                // The subject is the app_name string resource.
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));

                String shareBody = "Hey,I found RozDhan Wallet App.\n\nMake your digital wallet and Earn Real Money daily by completing daily task and through your below user level.\n\nHere is my Referral Code "
                        +referral+"\n\nhttps://play.google.com/store/apps/details?id="+getActivity().getPackageName()
                        +"\n\nTry it.";

                emailIntent.putExtra(Intent.EXTRA_TEXT,shareBody);

                try {
                    // Wrapping the intent in a chooser lets the user pick among installed mail
                    // apps each time instead of going to a default.
                    startActivity(Intent.createChooser(emailIntent, "Send email..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Mail have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        linearFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                String shareBody = "Hey,I found RozDhan Wallet App.\n\nMake your digital wallet and Earn Real Money daily by completing daily task and through your below user level.\n\nHere is my Referral Code "
                        +referral+"\n\nhttps://play.google.com/store/apps/details?id="+getActivity().getPackageName()
                        +"\n\nTry it.";

                sendIntent.setType("text/plain");

                // Same pattern as the messaging card above, but fixed to a different package; only
                // the target and the toast text differ.
                sendIntent.setPackage("com.facebook.orca");

                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                try {
                    startActivity(sendIntent);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(getActivity(), "Facebook Messenger have not been installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        linearMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No package is set here, so every app accepting text/plain is offered in the
                // chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                String shareBody = "Hey,I found RozDhan Wallet App.\n\nMake your digital wallet and Earn Real Money daily by completing daily task and through your below user level.\n\nHere is my Referral Code "
                        +referral+"\n\nhttps://play.google.com/store/apps/details?id="+getActivity().getPackageName()
                        +"\n\nTry it.";

                sendIntent.setType("text/plain");
                // EXTRA_SUBJECT is used only by targets that read a subject; others take just
                // EXTRA_TEXT.
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "RozDhan Wallet");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sendIntent, "Share via"));

            }
        });
        return view;
    }
}
