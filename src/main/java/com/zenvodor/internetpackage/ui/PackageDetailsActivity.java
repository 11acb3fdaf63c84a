/*
 * Shows one package's details as a card of labeled rows, a button to activate it, and a list of
 * similar packages. onCreate reads the operator row for the action bar title and color, then the
 * package row for the card, then queries packages of similar size and, for each, looks up its
 * operator and adds a row that reopens this same activity for that package. Activation goes
 * through a confirmation dialog and then either dials a USSD code or opens an SMS app, depending
 * on whether the receiver column holds the text "null". The resumed flag, cleared in onPause and
 * while the dialog is up, gates isSelected showing the interstitial.
 */
package com.zenvodor.internetpackage.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amaderlab.internet_calculator.R;
import com.zenvodor.internetpackage.ads.AdManager;
import com.zenvodor.internetpackage.ads.AdRequestFactory;
import com.zenvodor.internetpackage.database.PackageRepository;
import com.zenvodor.internetpackage.utility_package.AppUtils;
import com.zenvodor.internetpackage.utility_package.Selectable;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PackageDetailsActivity extends AppCompatActivity implements Selectable{
    PackageRepository database;
    /**
     * Read by onRequestPermissionsResult to rerun activation; onCreate passes its own local values
     * to the button instead.
     */
    String messageReceiver,ussdMessage;
    /**
     * columnKeys and columnLabels are parallel: index i of each names the same field, and
     * onCreate's loop relies on the positions: 0 title, 2 size, 3 price, 4 validity, last the
     * activation text.
     */
    String columnKeys[] = {"name","details","size","price","validity","speed","time_limit","MSG_RECIEVER"};
    String columnLabels[] = {"Name","Details","Size","Price","Validity","Speed","Time Constraint","Activation"};
    InterstitialAd interstitialAd;
    AdView adView;
    AdRequest adRequest;
    /**
     * True between onResume and onPause, except while the confirmation dialog is open.
     */
    boolean resumed;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_package_details);
        // setupAds runs right after setContentView because it finds adView in that layout.
        setupAds();
        database = new PackageRepository();
        database.open(this);
        // The package id arrives as a String extra while the operator id is an int; both must be
        // present.
        String packageId = getIntent().getStringExtra("package_id");
        int operatorId = getIntent().getExtras().getInt("operator_id");

        Cursor cursor = database.getOperatorById(operatorId);
        cursor.moveToFirst();
        String operatorName = cursor.getString(cursor.getColumnIndex("name"));
        // Color is read by position 4, so the column order of getOperatorById matters here too.
        String operatorColor = cursor.getString(4);
        cursor.close();

        getSupportActionBar().setTitle(operatorName);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(operatorColor)));






        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        LayoutInflater inflater = LayoutInflater.from(this);
        LinearLayout rootView = (LinearLayout) findViewById(R.id.to_be_inflated);
        Cursor cursor2 = database.getPackageById(packageId);
        // Inflated without a parent and added to rootView only after all rows are in, so the title
        // row lands above the card.
        View packageView = inflater.inflate(R.layout.package_detail_card,null,false);
        CardView card = (CardView) packageView.findViewById(R.id.detail_card);
        LinearLayout linearLayout = (LinearLayout) card.findViewById(R.id.package_detail_linear);


        cursor2.moveToFirst();
        // Read before the loop and held in finals so the activation button listener can use them
        // after cursor2 is closed.
        final String receiver = cursor2.getString(cursor2.getColumnIndex("MSG_RECIEVER"));
        final String ussd = cursor2.getString(cursor2.getColumnIndex("USSD_MSG"));
        // For each key: index 0 makes a title row outside the card, 2 formats the size, 4 formats
        // validity read as an int, 3 gets " TK" appended, and the last index shows activation
        // instructions instead of the raw receiver; the rest show the value as stored.
        for(int i=0;i<columnKeys.length;i++)
        {

            String value = cursor2.getString(cursor2.getColumnIndex(columnKeys[i]));
            if(i==0)
            {
                View titleRow = LayoutInflater.from(this).inflate(R.layout.package_table_label_text_view,null,false);
                TextView title = (TextView) titleRow.findViewById(R.id.title);
                title.setText("\'"+value+"\' Package's Summary :");

                rootView.addView(titleRow);
                linearLayout.addView(LayoutInflater.from(this).inflate(R.layout.row_border,null,false));
            }else {

                View row = LayoutInflater.from(this).inflate(R.layout.row_package_details, null, false);
                View border = LayoutInflater.from(this).inflate(R.layout.row_border, null, false);

                TextView heading = (TextView) row.findViewById(R.id.heading);
                TextView detail = (TextView) row.findViewById(R.id.detail);

                heading.setText(columnLabels[i]);
                if(i==columnKeys.length-1)
                {
                    // Example: with receiver "null" and ussd "*123#" the row reads "Type *123# on
                    // Dialer"; with receiver "5000" it reads "Send Message '*123#' to 5000".
                    if(receiver.equals("null"))
                    {detail.setText("Type "+ussd+" on Dialer");}
                    else {detail.setText("Send Message \'"+ussd+"\' to "+receiver);}

                }  else if (i==2)
                {
                    detail.setText(AppUtils.formatSizeString(value));
                }
                else if (i==4)
                {
                    detail.setText(AppUtils.formatValidity(cursor2.getInt(cursor2.getColumnIndex(columnKeys[i]))));

                }
                else {
                    detail.setText(value);
                }

                // Kept outside the chain above so the price, set by the plain else branch, gets
                // its currency suffix afterwards.
                if (i == 3) {
                    detail.append(" TK");
                }

                linearLayout.addView(row);
                linearLayout.addView(border);
            }


        }
        rootView.addView(packageView);


        // The activate button sits below the detail card and goes through confirmActivation rather
        // than acting at once.
        View activator = LayoutInflater.from(this).inflate(R.layout.activator,null,false);
        Button btnActivator = (Button) activator.findViewById(R.id.activate);
        btnActivator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmActivation(receiver,ussd);
            }
        });
        rootView.addView(activator);




        // Displaying similar packages



        View similar = LayoutInflater.from(this).inflate(R.layout.similar_package_card,null,false);
        CardView card2 = (CardView) similar.findViewById(R.id.package_card);
        LinearLayout linearLayout2 = (LinearLayout) card2.findViewById(R.id.linear_card);


        // The card's header cells take the current operator's color, not each similar package's
        // operator color.
        card2.findViewById(R.id.volume).setBackgroundColor(Color.parseColor(operatorColor));
        card2.findViewById(R.id.price).setBackgroundColor(Color.parseColor(operatorColor));
        card2.findViewById(R.id.validity).setBackgroundColor(Color.parseColor(operatorColor));
        card2.findViewById(R.id.get_now).setBackgroundColor(Color.parseColor(operatorColor));

        View titleRow = LayoutInflater.from(this).inflate(R.layout.package_table_label_text_view,null,false);
        TextView title = (TextView) titleRow.findViewById(R.id.title);
        title.setText("Similar Packages to Consider:");
        rootView.addView(titleRow);

        // The size is read before cursor2 closes, and it and packageId are what getSimilarPackages
        // matches on.
        final String size = cursor2.getString(cursor2.getColumnIndex("size"));
        cursor2.close();
        Cursor cursor3 = database.getSimilarPackages(packageId,size);
        cursor3.moveToFirst();
        // Rows are visited by moveToPosition(i); with a count of 0 no rows are added, but the
        // title and empty card still appear.
        for(int i=0;i<cursor3.getCount();i++)
        {
            cursor3.moveToPosition(i);
            int table_name_id = cursor3.getInt(cursor3.getColumnIndex("table_name_id"));
            // A package whose table_name_id has no operator row is skipped entirely.
            Cursor operatorCursor = database.getOperatorForTable(table_name_id);
            if(operatorCursor.getCount()>0){
            operatorCursor.moveToFirst();
            String similarOperatorName = operatorCursor.getString(operatorCursor.getColumnIndex("name"));
            final int similarOperatorId = operatorCursor.getInt(operatorCursor.getColumnIndex("id"));
            String color = operatorCursor.getString(operatorCursor.getColumnIndex("color"));

            if(operatorCursor.getCount()>0){
            View row = LayoutInflater.from(this).inflate(R.layout.row_similar_package,null,false);
            Button operatorButton = (Button) row.findViewById(R.id.operator);
            operatorButton.setText(similarOperatorName);
            // rowPackageId and similarOperatorId are captured per iteration so each button opens
            // its own package in a new PackageDetailsActivity on top of this one.
            final String rowPackageId = cursor3.getString(cursor3.getColumnIndex("id"));
            operatorButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(PackageDetailsActivity.this,PackageDetailsActivity.class);
                    intent.putExtra("package_id",rowPackageId);
                    intent.putExtra("operator_id",similarOperatorId);
                    startActivity(intent);

                }
            });

            TextView volume = (TextView) row.findViewById(R.id.volume);
            volume.setText(AppUtils.formatSizeString(cursor3.getString(cursor3.getColumnIndex("size"))));

            TextView price = (TextView) row.findViewById(R.id.price);
            price.setText(cursor3.getString(cursor3.getColumnIndex("price"))+" Tk");

            TextView validity = (TextView) row.findViewById(R.id.validity);
            validity.setText(AppUtils.formatValidity(cursor3.getInt(cursor3.getColumnIndex("validity"))));

            linearLayout2.addView(row);}
        }
            // Each operator cursor is closed on every pass, whether or not it had a row.
            operatorCursor.close();
        }
        cursor3.close();
        rootView.addView(similar);





    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    /**
     * Clears resumed so isSelected() will not show an interstitial while the confirmation dialog
     * is up, and sets it again when the dialog closes. The dialog's Yes button goes straight on to
     * activatePackage.
     */
    public void confirmActivation(final String messageReceiver,final String message)
    {resumed=false;
        // The dialog's message and buttons are fixed; only the receiver and message passed in
        // vary.
        AlertDialog.Builder builder = new AlertDialog.Builder(PackageDetailsActivity.this);
        builder.setMessage("Do you Really want to activate this package?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        activatePackage(messageReceiver,message);
                        // User clicked OK button
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        //  User cancelled the dialog
                    }
                });

        // The dismiss listener fires however the dialog closes, by Yes, Cancel or back, so resumed
        // is always restored.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                resumed = true;
            }
        });
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }
    /**
     * Receiver "null" means a USSD code: example message "*123#" becomes "*123" and then
     * "tel:*123%23". An empty message would make substring throw.
     */
    public void activatePackage(String messageReceiver,String message)
    {   if(messageReceiver.equals("null"))
    {
        // Dial the USSD code with its trailing '#' encoded
        String mainMessage = message.substring(0,message.length()-1);
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+mainMessage+Uri.encode("#")));
        // A failure to start the dialer is caught and ignored, so the user sees nothing happen.
        try {
            startActivity(intent);
        }catch (Throwable t)
        {

        }

    }else
    {
        // The boolean result of the SMS attempt is not used here.
        sendActivationSms(this,message,messageReceiver);
    }}
    /**
     * Puts the body under EXTRA_TEXT and "sms_body" and the number in the sms: URI and an
     * "address" extra, so different SMS apps can find them. On KitKat and later it uses
     * ACTION_SENDTO, aimed at the default SMS app when one is set; earlier versions use
     * ACTION_VIEW. Returns false only when no activity accepts the intent.
     */
    public boolean sendActivationSms(Context context, String body, String address) {

        Uri smsUri = Uri.parse("sms:" + address);
        Intent intent = new Intent();
        intent.setData(smsUri);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        intent.putExtra("sms_body", body);
        intent.putExtra("address", address);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_SENDTO);

            // Returns null when no default SMS app is set, in which case the system chooses a
            // handler.
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);

            if (defaultSmsPackageName != null)
            {
                intent.setPackage(defaultSmsPackageName);
            }
        }
        else
        {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("vnd.android-dir/mms-sms");
        }

        try {
            context.startActivity(intent);
            return true;
        }catch (ActivityNotFoundException ee)
        {
            ee.printStackTrace();
            return false;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled: activation reruns when the first permission was granted,
        // and other codes are ignored.
        switch (requestCode) {
            case 0: {

                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    activatePackage(messageReceiver,ussdMessage);

                }
                return;
            }

        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow acts like the back button, returning to the previous screen.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean isSelected() {
        // Shows the interstitial only when it is loaded, the activity is in the foreground with no
        // confirmation dialog up, and it is not finishing; returns whether it was shown.
        if (interstitialAd.isLoaded() && resumed && !isFinishing()) {
            interstitialAd.show();
            Log.e("inter", "has shown");
            return true;
        }else
        {
            Log.e("inter", "not shown");
            return false;
        }

    }
    void setupAds()
    {
        // Same ad setup as OperatorDetailsActivity: interstitial from AdManager, banner count
        // updated, banner loaded into adView.
        interstitialAd = AdManager.getInterstitial(this);
        AdManager.updateBannerCount(getApplication(),this);
        adView = (AdView) findViewById(R.id.adView);
        adRequest = AdRequestFactory.buildAdRequest();
        adView.loadAd(adRequest);
    }
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Every cursor opened in onCreate is already closed, so only the repository remains to be
        // released.
        database.close();
    }
}
