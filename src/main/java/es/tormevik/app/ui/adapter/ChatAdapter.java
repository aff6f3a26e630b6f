/*
 * Shows a chat as a RecyclerView list whose rows are text, image, video, file, audio or location
 * messages, each laid out as the user's own or the other party's. getItemViewType picks a layout
 * id, onCreateViewHolder turns that id into the matching holder, and onBindViewHolder fills it.
 * Any attachment not yet stored locally is fetched through the download helpers. Audio playback is
 * shared state: one MediaPlayer, the holder showing it and its adapter position. Taps, the
 * completion listener and a 100 ms handler loop drive that state, and the loop moves the seek bar
 * until it is cancelled.
 */
package es.tormevik.app.ui.adapter;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import es.tormevik.app.R;
import es.tormevik.app.model.ChatLocation;
import es.tormevik.app.model.Message;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.activities.ChatActivity;
import es.tormevik.app.ui.activities.DetailImageActivity;
import es.tormevik.app.ui.activities.VideoPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.squareup.picasso.RequestCreator;
import unnamed.AppUtils;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import androidx.core.content.ContextCompat;
import unnamed.DateHelper;
import unnamed.ServiceGenerator;
import unnamed.ApiService;
import androidx.core.app.ActivityCompat;
import retrofit2.Response;
import unnamed.ThumbnailLoader;
import com.squareup.picasso.Picasso;
import unnamed.FileStorage;

/**
 * Acts as its own Handler.Callback, so the seek bar refresh loop runs through handleMessage.
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> implements Handler.Callback {

    /**
     * The what code of the seek bar refresh message; handleMessage reacts to no other value.
     */
    private static final int UPDATE_MEDIAPLAYER = 1845;

    /**
     * Null when nothing is loaded. It is replaced on each switch to another audio row and released
     * on completion or when loading fails.
     */
    public MediaPlayer mediaPlayer;
    /**
     * The holder currently showing the active audio. The handler loop and updateAudioControls
     * write into it, and it is set to null when that row is recycled.
     */
    public MessageAudioViewHolder audioHolder;
    // -1 means no audio message is selected
    public int currentPosition = -1;

    /**
     * Created in the constructor without a Looper argument, so it posts to the thread that built
     * the adapter.
     */
    public Handler handler;

    public User user;
    public Context context;
    public Activity activity;
    /**
     * Indexed directly by position in every binding method; updateMessages swaps in a new list.
     */
    public List<Message> messages;

    /**
     * Target size for image thumbnails, fixed once at construction from the screen width.
     */
    public int imageWidth, imageHeight;
    public ThumbnailLoader imageLoader = new ThumbnailLoader();

    public ChatAdapter(Activity activity, Context context, User user, List<Message> messages){
        this.activity = activity;
        this.context = context;
        this.user = user;
        this.messages = messages;

        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Images get the full system screen width less 104 dp, and a height of 9/16 of that. If
        // dpToPx(104) gave 312 on a 1080 px wide screen, the width is 768 and the height is 432.
        this.imageWidth = metrics.widthPixels - AppUtils.dpToPx(104);
        this.imageHeight = (int) (imageWidth * 0.5625);

        // Registers this adapter as the callback, so UPDATE_MEDIAPLAYER messages reach
        // handleMessage.
        this.handler = new Handler(this);
    }

    /**
     * Replaces the list but signals only one new row, at its last index, so the caller is expected
     * to have appended exactly one message. Other changes are not announced to the RecyclerView.
     */
    public void updateMessages(List<Message> messages){
        this.messages = messages;
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public int getItemCount(){
        return messages.size();
    }

    @Override
    public int getItemViewType(int position){
        switch (position){
            default:
                Message message = messages.get(position);
                if(message.getSource().equals("mine")){
                    if(message.getType().equals("text")){
                        return R.layout.item_text_message_mine;
                    }else if(message.getType().equals("file")){
                        return R.layout.item_file_message_mine;
                    }else if(message.getType().equals("audio")){
                        return R.layout.item_audio_message_mine;
                    }else if(message.getType().equals("image")){
                        return R.layout.item_media_message_mine;
                    }else if(message.getType().equals("video")){
                        return R.layout.item_media_message_mine;
                    }else if(message.getType().equals("location")){
                        return R.layout.item_location_message_mine;
                    }
                }else{
                    if(message.getType().equals("text")){
                        return R.layout.item_text_message_owner;
                    }else if(message.getType().equals("file")){
                        return R.layout.item_file_message_owner;
                    }else if(message.getType().equals("audio")){
                        return R.layout.item_audio_message_owner;
                    }else if(message.getType().equals("image")){
                        return R.layout.item_media_message_owner;
                    }else if(message.getType().equals("video")){
                        return R.layout.item_media_message_owner;
                    }else if(message.getType().equals("location")){
                        return R.layout.item_location_message_owner;
                    }
                }
                // 0 stands for a type with no layout; onCreateViewHolder then falls back to a text
                // row.
                return 0;
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // A view type of 0 is no valid layout, so the other party's text layout is inflated
        // instead.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType != 0 ? viewType : R.layout.item_text_message_owner, parent,false);
        // The own and other-party layouts of each kind share one holder class.
        switch (viewType){
            case R.layout.item_text_message_owner:
            case R.layout.item_text_message_mine:
                return new MessageTextViewHolder(itemView);
            case R.layout.item_media_message_owner:
            case R.layout.item_media_message_mine:
                return new MessageMediaViewHolder(itemView);
            case R.layout.item_audio_message_owner:
            case R.layout.item_audio_message_mine:
                return new MessageAudioViewHolder(itemView);
            case R.layout.item_file_message_owner:
            case R.layout.item_file_message_mine:
                return new MessageFileViewHolder(itemView);
            case R.layout.item_location_message_owner:
            case R.layout.item_location_message_mine:
                return new MessageLocationViewHolder(itemView);
            default:
                return new MessageTextViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position){
        Message message = messages.get(position);
        // The time is formatted the same way for every row type.
        holder.tvTime.setText(AppUtils.formatTime12h(message.getSentAt()));

        // Date header rule: the header is shown for a lone message and for the first row.
        // Otherwise it is shown only when the previous message was sent strictly earlier on a
        // different day. A previous message at 23:50 followed by one at 00:10 the next day shows
        // the header; two on the same day, or a previous one not before the current, hide it.
        if(messages.size() == 1){
            holder.mTextDate.setText(AppUtils.formatDateLong(context, message.getSentAt()));
            holder.mLayoutDate.setVisibility(View.VISIBLE);
        }else if(messages.size() > 1){
            // The date text is set before the visibility is decided, so a recycled row always
            // carries the date of its current message even while the header is hidden.
            holder.mTextDate.setText(AppUtils.formatDateLong(context, message.getSentAt()));
            if(position != 0){
                Date previousDate = messages.get(position - 1).getSentAt();
                Date currentDate = message.getSentAt();

                if(DateHelper.isSameDay(previousDate, currentDate) || !previousDate.before(currentDate)) {
                    holder.mLayoutDate.setVisibility(View.GONE);
                } else {
                    holder.mLayoutDate.setVisibility(View.VISIBLE);
                }
            }else{
                holder.mLayoutDate.setVisibility(View.VISIBLE);
            }
        }else{
            holder.mLayoutDate.setVisibility(View.VISIBLE);
        }

        if(holder instanceof MessageTextViewHolder){
            MessageTextViewHolder viewHolder = (MessageTextViewHolder) holder;
            String message1 = message.getMessage();
            viewHolder.tvMessage.setText(message1);
            // Masking takes the raw text through emails, then phones, then URLs; each step works
            // on the previous step's result. A mask only writes the label when it finds something,
            // so the plain text set just above stays when nothing matches.
            maskUrls(maskPhones(maskEmails(message1, viewHolder), viewHolder), viewHolder);
        }else if(holder instanceof MessageMediaViewHolder){
            MessageMediaViewHolder viewHolder = (MessageMediaViewHolder) holder;
            // The extension is everything from the last dot of the message text, so clip.mp4 gives
            // .mp4 and the stored name is the file id plus .mp4. The text must contain a dot,
            // since lastIndexOf returns -1 otherwise and substring(-1) throws.
            String extension = message.getMessage().substring(message.getMessage().lastIndexOf("."));
            // A null path means the file is not stored locally yet, which sends the row to a
            // download.
            String filePath = FileStorage.getFilePath(message.getFile() + extension);

            if(message.getType().equals("video")){
                viewHolder.ivPlay.setVisibility(View.VISIBLE);
                viewHolder.ivShadow.setVisibility(View.VISIBLE);
                if(filePath != null){
                    // The single adapter-wide loader is reconfigured for this row each time, so
                    // its settings belong to the most recently bound video.
                    ThumbnailLoader imgLoader = imageLoader;
                    imgLoader.setContext(context);
                    imgLoader.setPath(filePath);
                    imgLoader.setImageView(viewHolder.ivMessage);
                    imgLoader.setKind("mini");
                    imgLoader.execute();
                }else{
                    // Downloads the video, stores it, and sets a thumbnail into this ImageView
                    // once the response arrives.
                    loadImageInto(viewHolder.ivMessage, message, message.getMessage().substring(message.getMessage().lastIndexOf(".")));
                }
                // Each bind installs a fresh listener, replacing the one left from the holder's
                // previous message.
                viewHolder.ivMessage.setOnClickListener(view -> {
                    AppUtils.ClickDebouncer.debounceClick(view);
                    // The permission is asked through the activity. The path is looked up
                    // again at tap time because a download may have finished after this row was
                    // bound.
                    if(ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        // Request code 7 is shared by every attachment tap. The result goes to the
                        // activity, and the tap must be repeated once permission is granted.
                        ActivityCompat.requestPermissions(activity, new String[]{ WRITE_EXTERNAL_STORAGE }, 7);
                    }else{
                        String videoPath = FileStorage.getFilePath(message.getFile() + extension);
                        // The tap does nothing while the download is still pending.
                        if(videoPath != null){
                            Intent intent = new Intent(context, VideoPlayerActivity.class);
                            intent.putExtra("video", videoPath);
                            activity.startActivity(intent);
                        }
                    }
                });
            }else if(message.getType().equals("image")){
                // Hiding is needed because the holder may have shown a video before; INVISIBLE
                // rather than GONE keeps the views' space in the layout.
                viewHolder.ivPlay.setVisibility(View.INVISIBLE);
                viewHolder.ivShadow.setVisibility(View.INVISIBLE);
                if(filePath != null){
                    // Stored images load from disk scaled to the fixed thumbnail size and
                    // centre-cropped, with the placeholder shown while loading and on error.
                    RequestCreator mRequest = Picasso.with(context).load(new File(filePath));
                    mRequest.placeholder(R.drawable.ic_user_placeholder);
                    mRequest.resize(imageWidth, imageHeight);
                    mRequest.centerCrop();
                    mRequest.error(R.drawable.ic_user_placeholder);
                    mRequest.into(viewHolder.ivMessage);
                }else{
                    loadImageInto(viewHolder.ivMessage, message, message.getMessage().substring(message.getMessage().lastIndexOf(".")));
                }
                viewHolder.ivMessage.setOnClickListener(view -> {
                    AppUtils.ClickDebouncer.debounceClick(view);
                    if(ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(activity, new String[]{ WRITE_EXTERNAL_STORAGE }, 7);
                    }else{
                        String imagePath = FileStorage.getFilePath(message.getFile() + extension);
                        if(imagePath != null){
                            Intent intent = new Intent(context, DetailImageActivity.class);
                            intent.putExtra("image", imagePath);
                            activity.startActivity(intent);
                        }
                    }
                });
            }
        }else if(holder instanceof MessageFileViewHolder){
            MessageFileViewHolder viewHolder = (MessageFileViewHolder) holder;
            // Same dot-based extension rule as the media rows.
            String extension = message.getMessage().substring(message.getMessage().lastIndexOf("."));
            String filePath = FileStorage.getFilePath(message.getFile() + extension);

            // When the file is stored, the label shows the message text at once; otherwise
            // loadFileName fills it after the download is saved.
            if(filePath != null){
                viewHolder.tvNameFile.setText(message.getMessage());
            }else{
                loadFileName(viewHolder.tvNameFile, message, message.getMessage().substring(message.getMessage().lastIndexOf(".")));
            }
            viewHolder.layoutFile.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    AppUtils.ClickDebouncer.debounceClick(v);
                    if(ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(activity, new String[]{ WRITE_EXTERNAL_STORAGE }, 7);
                    }else{
                        String documentPath = FileStorage.getFilePath(message.getFile() + extension);
                        if(documentPath != null){
                            // The file is shared through the app's FileProvider authority with
                            // read permission, and a chooser lets the user pick the app that opens
                            // it.
                            Uri uri = FileProvider.getUriForFile(context, "es.tormevik.app.provider", new File(documentPath));
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Intent intentChooser = Intent.createChooser(intent, context.getString(R.string.title_open_file));
                            activity.startActivity(intentChooser);
                        }
                    }
                }
            });
        }else if(holder instanceof MessageLocationViewHolder){
            MessageLocationViewHolder viewHolder = (MessageLocationViewHolder) holder;
            String message1 = message.getMessage();
            ChatLocation location = new ChatLocation();
            // The text holds a JSON object with lon, lat and address. Bad JSON or a missing key is
            // logged and skipped; fields set before the failing key stay set, and the address
            // label keeps whatever text it had.
            try{
                JSONObject jsonObject = new JSONObject(message1);
                location.setLon(jsonObject.getDouble("lon"));
                location.setLat(jsonObject.getDouble("lat"));
                location.setAddress(jsonObject.getString("address"));
                viewHolder.tvAddress.setText(location.getAddress());
            }catch(JSONException e){
                e.printStackTrace();
            }
            viewHolder.layoutLocation.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view){
                    AppUtils.ClickDebouncer.debounceClick(view);
                    if(location != null){
                        // For lat 40.4, lon -3.7 and address Main St the URI becomes
                        // geo:40.4,-3.7?q=Main St.
                        String latLng = location.getLat() + "," + location.getLon() + "?q=" + location.getAddress();
                        Uri gmmIntentUri = Uri.parse("geo:" + latLng);
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Targets the Maps app only; when no activity resolves the intent, the tap
                        // does nothing.
                        mapIntent.setPackage("com.google.android.apps.maps");

                        if(mapIntent.resolveActivity(context.getPackageManager()) != null){
                            activity.startActivity(mapIntent);
                        }
                    }
                }
            });
        }else if(holder instanceof MessageAudioViewHolder){
            MessageAudioViewHolder viewHolder = (MessageAudioViewHolder) holder;
            String extension = message.getMessage().substring(message.getMessage().lastIndexOf("."));
            String filePath = FileStorage.getFilePath(message.getFile() + extension);

            // The holder remembers its message so loadAudioFile and resetAudioControls can tell
            // which message it shows.
            viewHolder.message = message;
            if(filePath != null){
                viewHolder.tvNameFile.setText(message.getMessage());
                viewHolder.filePath = filePath;
            }else{
                // Cleared so a recycled holder never plays the previous message's file;
                // loadAudioFile fills it when the download lands for this same message.
                viewHolder.filePath = "";
                loadAudioFile(viewHolder, viewHolder.tvNameFile, message, message.getMessage().substring(message.getMessage().lastIndexOf(".")));
            }

            // Rebinding the active row makes this holder audioHolder, so the handler loop updates
            // the visible seek bar. Every other row is drawn idle.
            if(position == currentPosition){
                audioHolder = viewHolder;
                updateAudioControls(message);
            }else{
                resetAudioControls(viewHolder);
            }

            viewHolder.layoutControl.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                    AppUtils.ClickDebouncer.debounceClick(v);
                    // Tapping the current row toggles pause and play on the existing player.
                    // Tapping any other row resets the old row's controls, stops and releases the
                    // old player, and starts a new player for this row.
                    if(viewHolder.getAdapterPosition() == currentPosition){
                        if(mediaPlayer.isPlaying()){
                            mediaPlayer.pause();
                        }else{
                            mediaPlayer.start();
                        }
                        updateAudioControls(message);
                    }else{
                        // Recorded before the player starts, so updateAudioControls and later
                        // rebinds treat this row as current.
                        currentPosition = viewHolder.getAdapterPosition();

                        if(mediaPlayer != null){
                            handler.removeMessages(UPDATE_MEDIAPLAYER);
                            if(audioHolder != null){
                                if(holder == audioHolder){
                                    handler.removeMessages(UPDATE_MEDIAPLAYER);
                                }
                                // The old row is reset by hand because the old player may still be
                                // playing here, and resetAudioControls would then show a pause
                                // icon on it.
                                audioHolder.sbAudio.setEnabled(false);
                                audioHolder.sbAudio.setProgress(0);
                                int resId = audioHolder.message.getSource().equals("mine") ? R.drawable.btn_audio_mine : R.drawable.btn_audio_play;
                                audioHolder.mImageControl.setImageResource(resId);
                            }

                            // Stop and release come after the old row is reset, and the field is
                            // cleared so startPlayer builds a new player.
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }

                        // Switched to this row before startPlayer, so the prepared listener
                        // updates this row's controls.
                        audioHolder = viewHolder;

                        // If the source cannot be opened, the error is logged, the player is
                        // released and no row is current.
                        try{
                            startPlayer(audioHolder.filePath, audioHolder.message);
                        }catch(IOException e){
                            e.printStackTrace();
                            if(mediaPlayer != null){
                                mediaPlayer.release();
                                mediaPlayer = null;
                            }
                            currentPosition = -1;
                        }
                    }
                }
            });
        }
    }

    /**
     * Holder for text rows; it adds only the message label.
     */
    public static class MessageTextViewHolder extends ChatViewHolder{
        @BindView(R.id.tv_message)
        public TextView tvMessage;

        public MessageTextViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Serves both image and video rows; onBindViewHolder shows the play icon and shadow only for
     * video.
     */
    public static class MessageMediaViewHolder extends ChatViewHolder{
        @BindView(R.id.iv_message)
        public ImageView ivMessage;
        @BindView(R.id.iv_shadow)
        public View ivShadow;
        @BindView(R.id.iv_play)
        public ImageView ivPlay;
        /**
         * Declares its own tvTime, hiding the inherited field. onBindViewHolder sets the time
         * through the inherited one, and both are bound to the same view.
         */
        @BindView(R.id.tv_time)
        public TextView tvTime;

        public MessageMediaViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Not static, so its seek bar listener can reach the adapter's shared mediaPlayer.
     */
    public class MessageAudioViewHolder extends ChatViewHolder implements SeekBar.OnSeekBarChangeListener{
        @BindView(R.id.layout_control)
        public LinearLayout layoutControl;
        @BindView(R.id.image_control)
        public ImageView mImageControl;
        @BindView(R.id.tv_name_file)
        public TextView tvNameFile;
        @BindView(R.id.sb_audio)
        public SeekBar sbAudio;
        @BindView(R.id.tv_time)
        public TextView tvTime;

        /**
         * The message currently bound. loadAudioFile compares it by identity to drop downloads
         * that finish after the holder was rebound.
         */
        public Message message;
        /**
         * Empty until the audio file is stored locally.
         */
        public String filePath = "";

        public MessageAudioViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
            sbAudio.setOnSeekBarChangeListener(this);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
            if(fromUser){
                // Progress is in milliseconds, since updateAudioControls sets the bar's max to the
                // player's duration.
                mediaPlayer.seekTo(progress);
                seekBar.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar){
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar){
        }
    }

    /**
     * Holder for file rows: a tappable layout and the file name label.
     */
    public static class MessageFileViewHolder extends ChatViewHolder{
        @BindView(R.id.layout_file)
        public LinearLayout layoutFile;
        @BindView(R.id.tv_name_file)
        public TextView tvNameFile;
        @BindView(R.id.tv_time)
        public TextView tvTime;

        public MessageFileViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Holder for location rows: a tappable layout and the address label.
     */
    public static class MessageLocationViewHolder extends ChatViewHolder{
        @BindView(R.id.layout_location)
        public LinearLayout layoutLocation;
        @BindView(R.id.tv_address)
        public TextView tvAddress;
        /**
         * Named tvDate but bound to the tv_time view, the same view as the inherited tvTime.
         */
        @BindView(R.id.tv_time)
        public TextView tvDate;

        public MessageLocationViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Base of every row holder, carrying the time label and the date header that onBindViewHolder
     * fills for all rows.
     */
    public static abstract class ChatViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_time)
        public TextView tvTime;
        @BindView(R.id.layout_date)
        public LinearLayout mLayoutDate;
        @BindView(R.id.text_date)
        public TextView mTextDate;

        public ChatViewHolder(View itemView){
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public static String maskEmails(String message, MessageTextViewHolder viewHolder){
        List<String> strMails = new ArrayList<>();
        Matcher m = android.util.Patterns.EMAIL_ADDRESS.matcher(message);
        while(m.find()){
            strMails.add(message.substring(m.start(0), m.end(0)));
        }

        if(strMails.size() != 0){
            for(int i = 0; i < strMails.size(); i++){
                message = message.replace(strMails.get(i), "*********");
                viewHolder.tvMessage.setText(message);
            }
        }
        return message;
    }

    /**
     * Masks only phone matches that end in nine digits in a row. 600123456 becomes nine asterisks,
     * while a match like 600 123 456 ends in three digits and stays visible. The label is set once
     * per match, masked or not.
     */
    public static String maskPhones(String message, MessageTextViewHolder viewHolder){
        List<String> strPhones = new ArrayList<>();
        // Anchored with $, so it tests the end of each matched phone string, not the whole
        // message.
        Pattern p9 = Pattern.compile("[0-9]{9}$");
        Matcher m = android.util.Patterns.PHONE.matcher(message);
        while(m.find()){
            strPhones.add(message.substring(m.start(0), m.end(0)));
        }

        if(strPhones.size() != 0){
            for(int i = 0; i < strPhones.size(); i++){
                String phone = strPhones.get(i);
                Matcher m9 = p9.matcher(phone);
                if(m9.find()){
                    message = message.replace(phone, "*********");
                }
                viewHolder.tvMessage.setText(message);
            }
        }
        return message;
    }

    /**
     * Runs last, on text already stripped of emails and phones, replacing every web URL match with
     * nine asterisks in the same way.
     */
    public static String maskUrls(String message, MessageTextViewHolder viewHolder){
        List<String> strUrls = new ArrayList<>();
        Matcher m = android.util.Patterns.WEB_URL.matcher(message);
        while(m.find()){
            strUrls.add(message.substring(m.start(0), m.end(0)));
        }

        if(strUrls.size() != 0){
            for(int i = 0; i < strUrls.size(); i++){
                message = message.replace(strUrls.get(i), "*********");
                viewHolder.tvMessage.setText(message);
            }
        }
        return message;
    }

    /**
     * Downloads the attachment with the user's token and saves it under the file id plus the
     * extension. For images it then loads the file from disk into the view at thumbnail size; for
     * videos it sets a MINI_KIND frame. Failed calls and unsuccessful or empty responses change
     * nothing, so the row stays as it was.
     */
    public final void loadImageInto(ImageView imageView, Message message, String extension){
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        Call<ResponseBody> call = apiService.downloadFile(user.getToken(), message.getFile());
        // Retrofit delivers the callback on the main thread on Android, so the views can be
        // touched directly.
        call.enqueue(new Callback<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t){
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response){
                if(response.isSuccessful()){
                    if(response.body() != null){
                        String fileName = message.getFile() + extension;
                        // The name is built from message fields, so any name that could point
                        // outside the storage folder is refused before anything is written.
                        if(!isPlainFileName(fileName)){
                            return;
                        }
                        FileStorage.saveFile(response.body(), fileName);
                        String filePath = FileStorage.getFilePath(fileName);
                        if(filePath != null){
                            // The type is checked again because this helper serves both image and
                            // video rows.
                            if(message.getType().equals("image")){
                                RequestCreator mRequest = Picasso.with(context).load(new File(filePath));
                                mRequest.placeholder(R.drawable.ic_user_placeholder);
                                mRequest.resize(imageWidth, imageHeight);
                                mRequest.centerCrop();
                                mRequest.error(R.drawable.ic_user_placeholder);
                                mRequest.into(imageView);
                            }else if(message.getType().equals("video")){
                                imageView.setImageBitmap(ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND));
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Same download and save path as loadImageInto, but once the file is on disk it only writes
     * the message text into the label.
     */
    public final void loadFileName(TextView textView, Message message, String extension){
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        Call<ResponseBody> call = apiService.downloadFile(user.getToken(), message.getFile());
        call.enqueue(new Callback<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t){
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response){
                if(response.isSuccessful()){
                    if(response.body() != null){
                        String fileName = message.getFile() + extension;
                        if(!isPlainFileName(fileName)){
                            return;
                        }
                        FileStorage.saveFile(response.body(), fileName);
                        String filePath = FileStorage.getFilePath(fileName);
                        if(filePath != null){
                            textView.setText(message.getMessage());
                        }
                    }
                }
            }
        });
    }

    /**
     * Same download and save path again; it also hands the stored path to the holder so a later
     * tap can play the file.
     */
    public final void loadAudioFile(MessageAudioViewHolder viewHolder, TextView textView, Message message, String extension){
        ApiService apiService = ServiceGenerator.createService(ApiService.class);
        Call<ResponseBody> call = apiService.downloadFile(user.getToken(), message.getFile());
        call.enqueue(new Callback<ResponseBody>(){
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t){
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response){
                if(response.isSuccessful()){
                    if(response.body() != null){
                        String fileName = message.getFile() + extension;
                        if(!isPlainFileName(fileName)){
                            return;
                        }
                        FileStorage.saveFile(response.body(), fileName);
                        String filePath = FileStorage.getFilePath(fileName);
                        // A holder rebound to another message meanwhile keeps that message's source.
                        if(filePath != null && viewHolder.message == message){
                            textView.setText(message.getMessage());
                            viewHolder.filePath = filePath;
                        }
                    }
                }
            }
        });
    }

    /**
     * Accepts only a bare file name. It rejects null, empty, . and .., any forward or back slash,
     * and any name that File.getName would change. a1b2.mp3 passes, while ../a.mp3 and dir/a.mp3
     * fail.
     */
    private static boolean isPlainFileName(String name){
        return name != null && !name.isEmpty()
                && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0
                && name.equals(new File(name).getName());
    }

    /**
     * Creates a fresh player for the path and prepares it synchronously, so a bad path throws
     * IOException here for the click handler to catch. The prepared listener is registered after
     * prepare returns; when called, it starts the adapter's current player and refreshes this
     * message's controls. Completion goes to stopPlayback.
     */
    public final void startPlayer(String path, final Message message) throws IOException{
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
            @Override
            public void onCompletion(MediaPlayer mediaPlayer){
                stopPlayback();
            }
        });
        mediaPlayer.prepare();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mediaPlayer){
                ChatAdapter.this.mediaPlayer.start();
                updateAudioControls(message);
            }
        });
    }

    /**
     * Resets the active row before releasing, because resetAudioControls returns early once
     * mediaPlayer is null and would leave the old icon. Ends with no player and currentPosition at
     * -1.
     */
    public void stopPlayback(){
        if(audioHolder != null){
            resetAudioControls(audioHolder);
        }

        if(mediaPlayer != null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            currentPosition = -1;
        }
    }

    /**
     * Syncs the active row with the player: the seek bar spans the duration in milliseconds and
     * sits at the current position. While playing it shows the pause icon and schedules the next
     * 100 ms tick; otherwise it cancels pending ticks and shows the play icon. The icon set
     * depends on whether the message is the user's own. Does nothing without an active row or a
     * player.
     */
    public final void updateAudioControls(Message message){
        if(audioHolder == null){
            return;
        }

        if(mediaPlayer == null){
            return;
        }

        audioHolder.sbAudio.setMax(mediaPlayer.getDuration());
        audioHolder.sbAudio.setProgress(mediaPlayer.getCurrentPosition());
        audioHolder.sbAudio.setEnabled(true);

        if(mediaPlayer.isPlaying()){
            handler.sendEmptyMessageDelayed(UPDATE_MEDIAPLAYER, 100);

            if(message.getSource().equals("mine")){
                audioHolder.mImageControl.setImageResource(R.drawable.btn_audio_pause_mine);
            }else{
                audioHolder.mImageControl.setImageResource(R.drawable.btn_audio_pause);
            }
        }else{
            handler.removeMessages(UPDATE_MEDIAPLAYER);

            if(message.getSource().equals("mine")){
                audioHolder.mImageControl.setImageResource(R.drawable.btn_audio_mine);
            }else{
                audioHolder.mImageControl.setImageResource(R.drawable.btn_audio_play);
            }
        }
    }

    /**
     * Draws a row as idle: the bar is disabled and set to 0. For the active row it also cancels
     * the tick loop and shows the icon matching the player's state, or leaves the icon alone when
     * no player exists. Any other row gets the play icon for its source.
     */
    public final void resetAudioControls(MessageAudioViewHolder viewHolder){
        if(viewHolder == audioHolder){
            handler.removeMessages(UPDATE_MEDIAPLAYER);
        }

        viewHolder.sbAudio.setEnabled(false);
        viewHolder.sbAudio.setProgress(0);

        if(viewHolder.message != null){
            if(viewHolder == audioHolder){
                if(mediaPlayer == null){
                    return;
                }

                if(mediaPlayer.isPlaying()){
                    int resId = viewHolder.message.getSource().equals("mine") ? R.drawable.btn_audio_pause_mine : R.drawable.btn_audio_pause;
                    viewHolder.mImageControl.setImageResource(resId);
                }else{
                    if(viewHolder.message.getSource().equals("mine")){
                        viewHolder.mImageControl.setImageResource(R.drawable.btn_audio_mine);
                    }else{
                        viewHolder.mImageControl.setImageResource(R.drawable.btn_audio_play);
                    }
                }
            }else{
                if(viewHolder.message.getSource().equals("mine")){
                    viewHolder.mImageControl.setImageResource(R.drawable.btn_audio_mine);
                }else{
                    viewHolder.mImageControl.setImageResource(R.drawable.btn_audio_play);
                }
            }
        }
    }

    @Override
    public void onViewRecycled(ChatViewHolder holder){
        super.onViewRecycled(holder);
        if(holder instanceof MessageAudioViewHolder){
            if(currentPosition == holder.getAdapterPosition()){
                resetAudioControls(audioHolder);
                audioHolder = null;
            }
        }
    }

    @Override
    public boolean handleMessage(android.os.Message message){
        switch (message.what){
            case UPDATE_MEDIAPLAYER:
                // runOnUiThread runs the Runnable at once when already on the UI thread, and posts
                // it otherwise.
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run(){
                        audioHolder.sbAudio.setProgress(mediaPlayer.getCurrentPosition());
                        handler.sendEmptyMessageDelayed(UPDATE_MEDIAPLAYER, 100);
                    }
                });
                return true;
            default:
        }
        return false;
    }
}
