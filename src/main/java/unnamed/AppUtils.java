/*
 * Static helpers for an Android app. They decode, downscale and orient images read through content
 * URIs, write bitmaps to external storage as retrofit upload files, convert date strings between
 * fixed patterns, and build dialogs and snackbars. loadOrientedBitmap reads the EXIF orientation,
 * loads pixels through loadScaledBitmap, then passes them to rotateBitmap or flipBitmap. State is
 * shared through static fields: maxPixels caps every scaled decode, three lazily filled Typeface
 * fields are reused by showSnackbar, and lastSnackbar holds the newest snackbar.
 * getYoutubeThumbnailUrl builds on getYoutubeVideoId, and loadVideoFrame runs getVideoFrame on a
 * background task.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.franmontiel.attributionhelper.AttributionPresenter;
import com.franmontiel.attributionhelper.entities.Attribution;
import com.franmontiel.attributionhelper.entities.Library;
import com.franmontiel.attributionhelper.entities.License;
import com.braintreepayments.api.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.tormevik.app.model.MediaBitmap;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

public class AppUtils {

    /**
     * Read on every loadScaledBitmap call, so changing it affects every later decode. It is
     * compared against the full pixel count divided by the square of the sample divisor.
     */
    public static double maxPixels = 750000; // Pixel references to scale images beyond
    /**
     * These stay null until the matching getter first runs, so read them through getBlackFont,
     * getBoldFont or getRegularFont rather than directly.
     */
    public static Typeface blackFont;
    public static Typeface boldFont;
    public static Typeface regularFont;

    /**
     * The dialog is built but not shown, so the caller shows and dismisses it. Being
     * non-cancelable, neither the back key nor a touch outside closes it.
     */
    public static AlertDialog buildProgressDialog(Context context){

        AlertDialog.Builder build = new AlertDialog.Builder(context, R.style.progressLineDialog);
        build.setView(R.layout.progress_line_progress_dialog);
        build.setCancelable(false);
        AlertDialog dialog = build.create();

        return dialog;
    }

    /**
     * Opens the URI twice. The first stream is consumed by a bounds-only decode, and a second
     * stream gives the real decode. Returns null when the header can't be measured, and lets the
     * resolver's FileNotFoundException escape when the URI can't be opened.
     */
    public static Bitmap loadScaledBitmap(Context context, Uri displayUri)
            throws FileNotFoundException, IOException {

        BitmapFactory.Options options;
        Bitmap bmpSample;

        // Gets the size of the bitmap without loading it
        InputStream streamBounds = context.getContentResolver().
                openInputStream(displayUri);
        options = new BitmapFactory.Options();
        // With this flag set, decodeStream returns no bitmap and only fills outWidth and
        // outHeight, so nothing large is allocated yet.
        options.inJustDecodeBounds = true;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(streamBounds, null, options);
        streamBounds.close();

        // BitmapFactory reports -1 for a dimension it could not read, meaning the stream is not a
        // decodable image.
        if ((options.outWidth == -1) || (options.outHeight == -1)) {
            return null;
        }

        // Finds the first divisor whose squared reduction brings the pixel count within maxPixels
        int sampleSize = 1;
        // Worked example for 4000x3000, which is 12,000,000 pixels. Divisor 1 gives 12,000,000, 2
        // gives 3,000,000, 3 gives about 1,333,333, and 4 gives exactly 750,000, which is not
        // greater, so the loop stops at 4. The decode below then asks for 5, and BitmapFactory
        // treats a value that is not a power of two as the next lower power of two.
        while (options.outWidth * options.outHeight * (1.0 / Math.pow(sampleSize, 2.0)) > maxPixels) {
            sampleSize++;
        }

        // Recreates BitmapFactory.Options
        options = new BitmapFactory.Options();

        // Sets options with optimal parameters
        options.inSampleSize = sampleSize + 1;
        options.inDither = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        // Gets the bitmap
        InputStream stream =
                context.getContentResolver().openInputStream(displayUri);

        // The result is null if the second stream can't be decoded, and callers get that null
        // unchanged.
        bmpSample = BitmapFactory.decodeStream(stream, null, options);

        stream.close();

        return bmpSample;
    }

    /**
     * EXIF is read from the file path while pixels come from the URI, so both must name the same
     * image. A missing orientation tag defaults to NORMAL. Orientations other than the five
     * handled cases fall to the default branch and come back as decoded.
     */
    public static Bitmap loadOrientedBitmap(Context context, Uri displayUri, String imagePath) throws IOException {

        // Loads EXIF data to check image orientation
        ExifInterface ei = new ExifInterface(imagePath);

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateBitmap(loadScaledBitmap(context, displayUri), 90);

            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateBitmap(loadScaledBitmap(context, displayUri), 180);

            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateBitmap(loadScaledBitmap(context, displayUri), 270);

            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                return flipBitmap(loadScaledBitmap(context, displayUri),true, false);

            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return flipBitmap(loadScaledBitmap(context, displayUri),false, true);

            default:
                Bitmap bmp = loadScaledBitmap(context, displayUri);
                return bmp;
        }
    }

    /**
     * The rotation is applied through createBitmap, which sizes the result to the rotated bounds.
     * A 1000x750 source turned by 90 gives 750x1000. Filtering smooths the resampled pixels. The
     * source bitmap is left untouched and not recycled.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * A scale of -1 mirrors across that axis. Passing false for both gives an identity matrix and
     * an unmirrored copy.
     */
    public static Bitmap flipBitmap(Bitmap source, boolean horizontal, boolean vertical) {

        Matrix matrix = new Matrix();
        matrix.preScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Returns the device language only when it is es, en or fr. Anything else, for example de,
     * falls back to es.
     */
    public static String getSupportedLanguage(){
        String lang = Locale.getDefault().getLanguage().toString();

        if(!lang.equals("es") && !lang.equals("en") && !lang.equals("fr")) return "es";
        else return lang;
    }

    /**
     * Values 0 to 9 gain a leading zero, so 7 gives 07, while 10 and above are returned unchanged.
     */
    public static String padTwoDigits(int num){

        if (num >= 10){
            return String.valueOf(num);
        }else
            return "0"+String.valueOf(num);
    }

    /**
     * The argument is epoch milliseconds. The month name and year follow the default locale and
     * time zone.
     */
    public static String formatMonthYear(long date){

        Date dateConverted = new Date(date);
        DateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");
        String dateString = dateFormat.format(dateConverted);

        return dateString;
    }

    /**
     * Measures the time from the given epoch milliseconds to now and reports one unit, truncated
     * by integer division. For example, 90 minutes gives 1h, 30 hours gives 1d, and 11 days gives
     * +10d.
     */
    public static String formatRelativeTime(long date, Context context){

        Calendar fromCal = Calendar.getInstance();
        Calendar toCal = Calendar.getInstance();
        Date current = new Date();
        fromCal.setTime(current);
        toCal.setTime(new Date(date));
        long diffInMillis = fromCal.getTimeInMillis() - toCal.getTimeInMillis();
        long diffInMinutes = diffInMillis/60000;
        long diffInHours = diffInMillis/3600000;
        long diffInDays = diffInMillis/86400000;

        // Below one full minute, or for a future date where the difference is negative, the result
        // is < 1m.
        if(diffInMinutes < 60){
            return diffInMinutes > 0 ?  diffInMinutes + "m" : "< 1m";
        }else{
            if(diffInHours < 24){
                if(diffInHours == 1)
                    return diffInHours + "h";
                else
                    return diffInHours + "h";
            }else{
                // Day counts from 1 through 10 are shown as is, and anything longer collapses to
                // +10d.
                if(diffInDays == 1)
                    return diffInDays + "d";
                else if(diffInDays > 1 && diffInDays <= 10)
                    return diffInDays + "d";
                else
                    return "+10d";
            }
        }
    }

    /**
     * The year and month number come from the given date, but the month name comes from one month
     * before the current clock. When the given date falls in January, the name is the str_month_1
     * resource and the year is the date's year minus one. The parts are joined with spaces around
     * the joda_of string.
     */
    public static String formatPeriod(Context context, long date){

        Date dateConverted = new Date(date);
        final SimpleDateFormat year_month_day = new SimpleDateFormat("MMMM '"+context.getString(R.string.joda_of)+"' yyyy");
        final SimpleDateFormat just_year      = new SimpleDateFormat("yyyy");
        final SimpleDateFormat just_month     = new SimpleDateFormat("MM");
        final SimpleDateFormat just_month2    = new SimpleDateFormat("MMMM");
        String nowYear = just_year.format(dateConverted);
        String nowMonth = just_month.format(dateConverted);

        // Previous month
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -1);
        // Calendar.add with -1 steps across year boundaries, so the current clock in January
        // yields the previous December's name.
        String monthName2 = StringUtils.capitalize(just_month2.format(c.getTime()));

        String date_str="";

        if(nowMonth.equals("01")){
            // The year string from the yyyy pattern is parsed back to an int so one can be
            // subtracted.
            date_str = context.getString(R.string.str_month_1)+" "+context.getString(R.string.joda_of)+" "+String.valueOf(Integer.valueOf(nowYear)-1);
        }else date_str = monthName2+" "+context.getString(R.string.joda_of)+" "+String.valueOf(Integer.valueOf(nowYear));

        return date_str;
    }

    /**
     * Builds the two-digit day, the joda_of string, the month name passed through
     * StringUtils.capitalize, joda_of again and the four-digit year, separated by single spaces.
     * Names use the default locale.
     */
    public static String formatDateLong(Context context, Date date){

        final SimpleDateFormat dayFormat   = new SimpleDateFormat("dd");
        final SimpleDateFormat yearFormat  = new SimpleDateFormat("yyyy");
        final SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM");
        String nowYear = yearFormat.format(date);
        String monthName = StringUtils.capitalize(monthFormat.format(date));

        String date_str =  dayFormat.format(date)+" "+ context.getString(R.string.joda_of)+" "+monthName+" "
                +context.getString(R.string.joda_of)+" "+nowYear;

        return date_str;
    }

    /**
     * The session is cleared before the launch, so MainActivity starts without the old session.
     * NEW_TASK with CLEAR_TASK removes every activity already in the task, so back cannot return
     * to the caller.
     */
    public static void openMainActivity(Activity activity){
        PreferencesHelper.clearSession(activity);
        Intent mainActivity = new Intent (activity, MainActivity.class);
        mainActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(mainActivity);
    }

    // Material's SnackbarManager holds a snackbar that waits behind the one on screen only through a
    // weak reference, so a garbage collection before its turn would drop the message. The last one
    // shown is held here until it is dismissed.
    private static Snackbar lastSnackbar;

    /**
     * Anchors to the activity's content view with a long duration, and allows up to five lines of
     * text in the app's font and colors. lastSnackbar is set before show so the reference exists
     * while the snackbar waits in the queue.
     */
    public static void showSnackbar(Activity activity, String message){
        Snackbar snackbar = Snackbar.make(activity.findViewById(android.R.id.content),message,Snackbar.LENGTH_LONG);
        TextView tv = (TextView) snackbar.getView().findViewById(R.id.snackbar_text);
        tv.setMaxLines(5);
        tv.setTextColor(activity.getResources().getColor(R.color.white));
        tv.setTypeface(getBlackFont(activity));
        snackbar.getView().setBackgroundColor(activity.getResources().getColor(R.color.colorPrimary));
        lastSnackbar = snackbar;
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar shown, int event) {
                // The identity check keeps an earlier snackbar's dismissal from clearing a newer
                // one that has since replaced it in lastSnackbar.
                if (lastSnackbar == shown) {
                    lastSnackbar = null;
                }
            }
        });
        snackbar.show();
    }

    /**
     * PNG is lossless, so the quality argument has no effect. Base64.DEFAULT output contains line
     * breaks, which the receiving side must accept.
     */
    public static String bitmapToBase64(Bitmap bm) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The DATA column of the first row is read. For a null cursor, or one without a row or a DATA
     * column, the URI's own path is used.
     */
    public static String getFilePathFromUri(Uri uri, ContentResolver cr){

        Cursor cursor = cr.query(uri, null, null, null, null);

        String img = null;
        if (cursor == null) {
            img = uri.getPath();
        } else {
            try {
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                if (cursor.moveToFirst() && idx >= 0) {
                    img = cursor.getString(idx);
                } else {
                    img = uri.getPath();
                }
            } finally {
                // Closing in finally releases the cursor even when reading the column throws.
                cursor.close();
            }
        }

        return img;
    }

    /**
     * Converts a yyyy-MM-dd HH:mm:ss string to dd-MM-yyyy, so 2021-03-05 14:30:00 gives
     * 05-03-2021. Only a leading match is needed, so text after the seconds is ignored.
     */
    public static String toDisplayDate(String fecha){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            // A parse failure is only logged, and null is returned.
            date = formatter.parse(fecha);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return new SimpleDateFormat("dd-MM-yyyy").format(date);
    }

    /**
     * Twelve-hour time in the default locale is uppercased and its periods removed, so a marker
     * written as p.m. ends up as PM.
     */
    public static String formatTime12h(Date date){
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(date).toUpperCase().replace(".","");
    }

    /**
     * Copies the stream byte by byte, turning each byte value into one char, so only single-byte
     * text comes through unchanged. Any exception, including a null response, yields null instead
     * of partial text.
     */
    public static String readInputToString(TypedInput response) {

        StringBuilder out = new StringBuilder();

        try {
            InputStream responseInputStream = response.in();
            int r;
            while ((r = responseInputStream.read()) != -1) {
                char c = (char) r;
                out.append(c);
            }
        } catch (Exception e) {
            return null;
        }

        return out.toString();
    }

    // Writes the bitmap to external storage and wraps it as a retrofit TypedFile
    public static TypedFile saveExperienceImage(TypedFile typedImage, Bitmap bmpImage){

        // The file name carries the current time in milliseconds, so each call writes a new file
        // instead of replacing the previous one.
        FileHelper.ensureCompressedDir();

        File imageFile = new File(Environment.getExternalStorageDirectory()+File.separator+"QTA/Compressed/", "image_experience_"+System.currentTimeMillis()+".jpg");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmpImage.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        byte[] bitmapdata = bos.toByteArray();

        //write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            fos.write(bitmapdata);
            fos.flush();
            // Closing here and again in finally is harmless, because a second close of a
            // FileOutputStream has no effect. The finally branch covers the case where write
            // throws first.
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        TypedFile typedCompressed = new TypedFile("image/*", imageFile);

        return typedCompressed;
    }

    // Decodes the base64 image, writes it to external storage and wraps it as a retrofit TypedFile
    public static TypedFile saveBase64ExperienceImage(TypedFile typedImage, String base64Image){

        FileHelper.ensureCompressedDir();

        // The fixed file name means each call overwrites the file written by the previous call.
        File imageFile = new File(Environment.getExternalStorageDirectory()+File.separator+"QTA/Compressed/", "image_experience_top.jpg");

        // The base64 payload is decoded to a Bitmap and re-encoded, so the stored file is PNG data
        // whatever format arrived.
        byte[] decoded = Base64.decode(base64Image, Base64.DEFAULT);
        Bitmap bmpImage = BitmapFactory.decodeByteArray(decoded, 0, decoded.length);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmpImage.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        byte[] bitmapdata = bos.toByteArray();

        //write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        TypedFile typedCompressed = new TypedFile("image/*", imageFile);

        return typedCompressed;
    }

    // Writes the document bitmap to external storage and wraps it as a retrofit TypedFile
    public static TypedFile saveDocumentImage(TypedFile typedImage, Bitmap bmpImage){

        FileHelper.ensureCompressedDir();

        // Apart from the image_document_ prefix, this follows the same timestamped naming and
        // write steps as saveExperienceImage.
        File imageFile = new File(Environment.getExternalStorageDirectory()+File.separator+"QTA/Compressed/", "image_document_"+System.currentTimeMillis()+".jpg");

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bmpImage.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, bos);
        byte[] bitmapdata = bos.toByteArray();

        //write the bytes in file
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        TypedFile typedCompressed = new TypedFile("image/*", imageFile);

        return typedCompressed;
    }

    /**
     * The icono key picks a drawable shown above the title. Keys not listed leave the title
     * without an icon. icono must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    public static void showInfoDialog(Activity activity, String titulo, String mensaje, String icono){

        final Dialog dialog = new Dialog(activity);
        // The title feature must be requested before setContentView, because Android rejects
        // feature requests once content is added. The transparent window background lets the
        // layout's own background define the shape.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.info_dialog);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.bg_dialog);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        TextView tvMsg = (TextView) layout.findViewById(R.id.tvDialogMsg);
        Button btnOk = (Button) layout.findViewById(R.id.btnOkDialog);

        tvTitle.setText(titulo);

        switch (icono){
            case "info_edit_media":
            case "max_shows":
            case "offer":
            case "expenditure_counteroffer":
            case "person_price":
            case "performance_price":
            case "block_dates":
            case "base_price":
            case "sale_tickets":
            case "show_price":
            case "place":
            case "cancel_policy":
            case "counteroffer":
            case "unity_price":
                // The drawable goes in the top slot, so the icon sits above the title text.
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_help_outline_black_24dp, 0, 0);
                break;
            case "invoice":
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_receipt_black_24dp, 0, 0);
                break;
            case "duration":
                tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_timer_black_24dp, 0, 0);
                break;
            default:
                break;
        }


        tvMsg.setText(mensaje);

        // The OK button only dismisses the dialog. No result is reported back to the caller.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Reuses the info_dialog layout and makes its tvSubtitle view visible with the extra line.
     * Only this method touches that view, so showInfoDialog leaves it as the layout defines it. No
     * icon is set here.
     */
    public static void showTwoLineDialog(Activity activity, String titulo, String mensaje, String submensaje){

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.info_dialog);

        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.bg_dialog);
        TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
        tvTitle.setText(titulo);
        TextView tvSubtitle = (TextView) layout.findViewById(R.id.tvSubtitle);
        tvSubtitle.setText(submensaje);
        tvSubtitle.setVisibility(View.VISIBLE);
        TextView tvMsg = (TextView) layout.findViewById(R.id.tvDialogMsg);
        tvMsg.setText(mensaje);
        Button btnOk = (Button) layout.findViewById(R.id.btnOkDialog);

        tvTitle.setText(titulo);

        tvSubtitle.setText(submensaje);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Requests the info endpoint asynchronously and stores the terms text from result.terms of the
     * JSON body into preferences. The method returns before the response arrives.
     */
    public static void fetchTerms(final Context context, final Activity activity){

        ServiceFactory.getUtilApi(context).getInfo(new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {

                String body = readInputToString(response.getBody());
                try {

                    JSONObject json = new JSONObject(body);
                    JSONObject result = json.getJSONObject("result");
                    String terms = result.getString("terms");
                    PreferencesHelper.putString(context, "", terms);

                } catch (JSONException e) {
                    // A body without result or terms is only logged, and nothing is stored.
                    e.printStackTrace();
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Any view attached to the window works, since only its window token is used to find the input
     * to hide.
     */
    public static void hideKeyboard(Context context, View view){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Null or empty input is rejected before matching. The platform EMAIL_ADDRESS pattern must
     * match the whole text, not just a part of it.
     */
    public static boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Uses the system display density and truncates the result. At density 1.5, 5 dp gives 7.5,
     * which becomes 7.
     */
    public static int dpToPx(int dp){
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
    /**
     * Adding 0.5 before the cast rounds to nearest. At density 1.5, 5 dp gives 8.0, which becomes
     * 8.
     */
    public static int dpToPxRounded(int dp){
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * The asset is loaded once and cached in the static field for the life of the process. The
     * context is used only on that first call.
     */
    public static Typeface getBlackFont(Context context){
        if(blackFont == null) blackFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bla.ttf");
        return blackFont;
    }

    public static Typeface getBoldFont(Context context){
        if(boldFont == null) boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Bol.ttf");
        return boldFont;
    }

    public static Typeface getRegularFont(Context context){
        if(regularFont == null) regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Lato-Reg.ttf");
        return regularFont;
    }

    /**
     * Converts dd-MM-yyyy to yyyy-MM-dd, so 05-03-2021 gives 2021-03-05. A parse failure is logged
     * and null is returned.
     */
    public static String toIsoDate(String date){

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date_converted = null;
        try {
            date_converted = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(date_converted);
    }

    /**
     * Converts yyyy-MM-dd HH:mm:ss to dd/MM/yyyy, so 2021-03-05 14:30:00 gives 05/03/2021. A parse
     * failure returns null.
     */
    public static String toSlashDate(String date){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date_converted = null;
        try {
            date_converted = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return new SimpleDateFormat("dd/MM/yyyy").format(date_converted);
    }

    /**
     * Keeps only the 24-hour time from a yyyy-MM-dd HH:mm:ss string, so 2021-03-05 14:30:00 gives
     * 14:30. A parse failure returns null.
     */
    public static String toTimeOnly(String date){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date_converted = null;
        try {
            date_converted = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return new SimpleDateFormat("HH:mm").format(date_converted);
    }

    /**
     * Parsing and reformatting with the same pattern pads the fields and applies lenient rollover.
     * So 5-3-2021 gives 05-03-2021, and 32-01-2021 rolls over to 01-02-2021.
     */
    public static String normalizeDate(String date){

        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        Date date_converted = null;
        try {
            date_converted = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return new SimpleDateFormat("dd-MM-yyyy").format(date_converted);
    }

    /**
     * The decimal separator is forced to a comma, so 12,5 parses to 12.5, while grouping follows
     * the default locale. Input that can't be parsed is logged and yields 0.
     */
    public static double parseDecimal(String amount){
        DecimalFormat nf = new DecimalFormat();
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(',');
        nf.setDecimalFormatSymbols(decimalFormatSymbols);

        double value = 0;

        try {
            value = nf.parse(amount).doubleValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * The user is stored as JSON under json_user. When nothing is stored, the empty default makes
     * Gson return null, so callers must handle a null user.
     */
    public static User getSavedUser(Context context){

        String json = PreferencesHelper.getString(context, "json_user", "");
        Type userType = new TypeToken<User>() {}.getType();
        Gson jh = new Gson();
        User user = jh.fromJson(json, userType);

        return user;
    }

    /**
     * No active network gives false. Otherwise the network must be both available and connected.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        boolean rs = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            rs = info.isAvailable() & info.isConnected();
        }

        return rs;
    }

    /**
     * The id from getYoutubeVideoId is placed into the YouTube image host's path for the 0.jpg
     * thumbnail.
     */
    public static String getYoutubeThumbnailUrl(String youtubeUrl){
        return "http://img.youtube.com/vi/"+getYoutubeVideoId(youtubeUrl)+"/0.jpg";
    }

    public static void showLicenses(Context c){
        AttributionPresenter.Builder attributions = new AttributionPresenter.Builder(c);

        Attribution.Builder attributionPresenter = new Attribution.Builder("AttributionPresenter");
        attributionPresenter.addCopyrightNotice("Copyright 2017 Francisco Jos\u00e9 Montiel Navarro");
        attributionPresenter.addLicense(License.APACHE);
        attributionPresenter.setWebsite("https://github.com/franmontiel/AttributionPresenter");
        attributions.addAttributions(new Attribution[]{attributionPresenter.build()});

        Attribution.Builder bottomBar = new Attribution.Builder("BottomBar");
        bottomBar.addLicense(License.APACHE);
        bottomBar.setWebsite("https://raw.githubusercontent.com/roughike/BottomBar/master/LICENSE");
        attributions.addAttributions(new Attribution[]{bottomBar.build()});

        Attribution.Builder braintree = new Attribution.Builder("Braintree Drop-In");
        braintree.addLicense(License.MIT);
        braintree.addCopyrightNotice("Copyright (c) 2009-2016 Braintree, a division of PayPal, Inc.");
        braintree.setWebsite("https://raw.githubusercontent.com/braintree/braintree-android-drop-in/master/LICENSE");
        attributions.addAttributions(new Attribution[]{braintree.build()});

        Attribution.Builder ioSocket = new Attribution.Builder("IO-Socket");
        ioSocket.addLicense(License.MIT);
        ioSocket.addCopyrightNotice("Copyright (c) 2013 Naoyuki Kanezawa");
        ioSocket.setWebsite("https://raw.githubusercontent.com/socketio/socket.io-client-java/master/LICENSE");
        attributions.addAttributions(new Attribution[]{ioSocket.build()});

        Attribution.Builder dateTimePicker = new Attribution.Builder("Material DateTime Picker");
        dateTimePicker.addCopyrightNotice("Copyright 2014 Wouter Dullaert");
        dateTimePicker.addLicense(License.APACHE);
        dateTimePicker.setWebsite("https://raw.githubusercontent.com/wdullaer/MaterialDateTimePicker/master/LICENSE");
        attributions.addAttributions(new Attribution[]{dateTimePicker.build()});

        Attribution.Builder calligraphy = new Attribution.Builder("Calligraphy");
        calligraphy.addCopyrightNotice("Copyright 2013 Christopher Jenkins");
        calligraphy.addLicense(License.APACHE);
        calligraphy.setWebsite("https://raw.githubusercontent.com/chrisjenx/Calligraphy/master/LICENSE");
        attributions.addAttributions(new Attribution[]{calligraphy.build()});

        Attribution.Builder zoomy = new Attribution.Builder("Zoomy");
        zoomy.addCopyrightNotice("Copyright 2017 \u00c1lvaro Blanco Cabrero");
        zoomy.addLicense(License.APACHE);
        attributions.addAttributions(new Attribution[]{zoomy.build()});

        Attribution.Builder touchImageView = new Attribution.Builder("TouchImageView");
        touchImageView.addLicense(License.MIT);
        touchImageView.setWebsite("https://raw.githubusercontent.com/MikeOrtiz/TouchImageView/master/LICENSE");
        attributions.addAttributions(new Attribution[]{touchImageView.build()});

        Attribution.Builder jodaTime = new Attribution.Builder("Joda Time");
        jodaTime.addLicense(License.APACHE);
        jodaTime.setWebsite("https://raw.githubusercontent.com/dlew/joda-time-android/master/LICENSE");
        attributions.addAttributions(new Attribution[]{jodaTime.build()});

        Attribution.Builder permissionsUtils = new Attribution.Builder("Permissions Utils");
        permissionsUtils.addCopyrightNotice("Copyright (c) 2017 Rapha\u00ebl Bussa");
        permissionsUtils.addLicense(License.MIT);
        permissionsUtils.setWebsite("https://raw.githubusercontent.com/raphaelbussa/PermissionUtils/master/LICENSE");
        attributions.addAttributions(new Attribution[]{permissionsUtils.build()});

        Attribution.Builder roundedImageView = new Attribution.Builder("RoundedImageView");
        roundedImageView.addCopyrightNotice("Copyright (c) 2017, Vincent Mi");
        roundedImageView.addLicense(License.APACHE);
        roundedImageView.setWebsite("https://raw.githubusercontent.com/vinc3m1/RoundedImageView/master/LICENSE");
        attributions.addAttributions(new Attribution[]{roundedImageView.build()});

        attributions.addAttributions(
                Library.BUTTER_KNIFE,
                Library.GLIDE,
                Library.GSON,
                Library.REALM,
                Library.PICASSO,
                Library.RETROFIT,
                Library.OK_HTTP);

        attributions.build().showDialog(c.getString(R.string.opensource_licenses));
    }

    /**
     * The two-argument setDataSource takes request headers, given here as an empty map. The frame
     * is read at 1 microsecond with OPTION_CLOSEST, which gives the frame nearest the start rather
     * than the nearest key frame. Any failure is rethrown as a Throwable carrying the original
     * message. The retriever is released in every case.
     */
    public static Bitmap getVideoFrame(String videoPath) throws Throwable {
        MediaMetadataRetriever retriever = null;
        try{
            retriever = new MediaMetadataRetriever();
            if(Build.VERSION.SDK_INT >= 14)
                retriever.setDataSource(videoPath, new HashMap());
            else
                retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Throwable("Exception in retriveVideoFrameFromVideo(String videoPath)" + e.getMessage());
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }
    }

    /**
     * Reading a video's frame fetches the video, so it runs off the main thread. The frame is set
     * on the item when it arrives and the list's adapter, read then, is refreshed. A frame that
     * can't be read leaves the item without a bitmap.
     */
    public static void loadVideoFrame(final String videoPath, final MediaBitmap media, final RecyclerView list) {
        // An AsyncTask must be created and executed on the main thread. doInBackground runs on a
        // worker, and onPostExecute returns to the main thread, where the adapter may be touched.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            public Bitmap doInBackground(Void... params) {
                try {
                    return getVideoFrame(videoPath);
                } catch (Throwable e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            public void onPostExecute(Bitmap frame) {
                // A failed read sets a null bitmap on the item. notifyDataSetChanged rebinds every
                // visible item, not just this one.
                media.setBmp(frame);
                list.getAdapter().notifyDataSetChanged();
            }
        }.execute();
    }

    /**
     * Strips &feature=youtu.be first. Short youtu.be links return everything after the last slash,
     * so a path ending in /abc123 gives abc123. Other links use the lookbehind for watch?v=,
     * /videos/ or embed/ and stop at #, & or ?, so watch?v=abc123&t=10 gives abc123. No match
     * returns null.
     */
    public static String getYoutubeVideoId(String youtubeUrl) {

        String expression = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
        // Pattern compiling
        Pattern compiledPattern = Pattern.compile(expression);
        youtubeUrl = youtubeUrl.replace("&feature=youtu.be", "");

        if(youtubeUrl.toLowerCase().contains("youtu.be")){
            return youtubeUrl.substring(youtubeUrl.lastIndexOf("/") + 1);
        }else{
            Matcher matcher = compiledPattern.matcher(youtubeUrl);
            if (matcher.find()) {
                return matcher.group();
            }
        }

        return null;
    }

    /**
     * Parses yyyy-MM-dd HH:mm:ss in the default locale. A failure is logged and null is returned.
     */
    public static Date parseDateTime(String date){
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date parse = sdf.parse(date);
            return parse;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocks repeat taps by making the view unclickable for 1000 ms, then a Runnable posted to the
     * view's queue restores it. A null view is ignored. A view that is already unclickable is left
     * alone, so taps during the window queue no second Runnable.
     */
    public static class ClickDebouncer {
        public static void debounceClick(final View v) {
            if (v == null) {
                return;
            }

            if (!v.isClickable()) {
                return;
            }

            v.setClickable(false);
            v.postDelayed(new Runnable() {
                @Override
                public void run() {
                    v.setClickable(true);
                }
            }, 1000);
        }
    }

}
