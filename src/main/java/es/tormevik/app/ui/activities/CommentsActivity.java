/*
 * Shows a paged list of comments for the item whose id arrives in the "id_what" extra. onCreate
 * binds the views, creates the progress dialog, and builds the RecyclerView with an adapter over
 * the shared comments list. It then requests the first page with offset "0". Scrolling down to the
 * last item requests the next page, using the current list size as the offset, while the loading
 * flag keeps only one request in flight. Both kinds of request share one callback, which parses
 * the JSON page, appends it to comments, records the total that stops paging, and dismisses the
 * dialog.
 */
package es.tormevik.app.ui.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.Comment;
import es.tormevik.app.model.User;
import es.tormevik.app.ui.adapter.CommentAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import unnamed.ServiceFactory;

public class CommentsActivity extends AppCompatActivity {

  @BindView(R.id.text_title) public TextView tvTitle;

  @BindView(R.id.rv_comments_user) public RecyclerView rvComments;

  /**
   * Shared with the adapter and appended to by the callback, never replaced, so its size is always
   * the offset of the next page.
   */
  public ArrayList<Comment> comments = new ArrayList<>();

  public CommentAdapter adapter;


  public LinearLayoutManager layoutManager;
  /**
   * lastVisibleItem and itemCount are recomputed on each downward scroll and compared there.
   */
  public int lastVisibleItem = 0;
  public int itemCount = 0;
  /**
   * True from the moment a page request starts until the callback returns, which blocks
   * overlapping page requests.
   */
  public boolean loading = false;
  /**
   * Set from the server's "total". It stays 0 until the first response, so comments.size() < total
   * fails and scrolling triggers no request before then.
   */
  public int total = 0;

  public User currentUser;
  public String targetId;

  public ProgressDialog progressDialog;

  @Override public void attachBaseContext(Context base) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(base));
  }

  public final void setupRecyclerView() {
    layoutManager = new LinearLayoutManager(this.getApplicationContext());
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    rvComments.setLayoutManager(layoutManager);
    rvComments.setHasFixedSize(false);
    // Loads the next page once the last item is reached while scrolling down
    rvComments.setOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Only downward scrolling can trigger a load.
        if (dy > 0) {
          // Adding 1 turns the zero-based position into a count. For example, with 10 items the
          // last visible position 9 gives 10, which equals itemCount, so the end has been reached.
          lastVisibleItem =
            ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
          itemCount = recyclerView.getLayoutManager().getItemCount();
          if ((lastVisibleItem == itemCount)
            && (comments.size() < total) && !loading) {
              // The flag is set before the network check so that repeated scroll events do not
              // start a second request. The else branch resets it when there is no connection.
              loading = true;
              if (AppUtils.isNetworkAvailable(getApplicationContext())) {
                progressDialog.setMessage(getString(R.string.progress_message_loading));
                progressDialog.setCancelable(false);
                progressDialog.show();
                // The offset is the number already loaded; for example, after 20 comments the
                // request asks for "20". The token is empty when no user is saved.
                ServiceFactory.getBookingApi(getApplicationContext())
                  .getComments(currentUser != null ? currentUser.getToken() : "", targetId,
                    String.valueOf(comments.size()), callback);
              } else {
                loading = false;
                AppUtils.showSnackbar(CommentsActivity.this,
                  getResources().getString(R.string.error_internet_connection));
              }
          }
        }
      }
    });

    // The adapter is created only once, over the same list, and later calls just refresh it.
    if (adapter == null) {
      adapter = new CommentAdapter( comments, this.getApplicationContext(), this);
      rvComments.setAdapter(adapter);
    } else {
      adapter.notifyDataSetChanged();
    }

  }

  public final void loadComments(){

    // The user stored here is reused by the scroll listener for later pages.
    currentUser = AppUtils.getSavedUser(getApplicationContext());

    if (currentUser != null) {
      if (AppUtils.isNetworkAvailable(getApplicationContext())) {
        progressDialog.setMessage(getString(R.string.progress_message_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        ServiceFactory.getBookingApi(getApplicationContext())
          .getComments(currentUser.getToken(), targetId, "0", callback);
        // Returning here skips the snackbar, which is reached only when the network is unavailable
        // in either branch.
        return;
      }
    } else {
      if (AppUtils.isNetworkAvailable(getApplicationContext())) {
        progressDialog.setMessage(getString(R.string.progress_message_loading));
        progressDialog.setCancelable(false);
        progressDialog.show();
        ServiceFactory.getBookingApi(getApplicationContext())
          .getComments("", targetId, "0", callback);
        return;
      }
    }

    AppUtils.showSnackbar(this, getResources().getString(R.string.error_internet_connection));

  }

  /**
   * Handles both the first page and every later page, so results are always appended rather than
   * reset.
   */
  public Callback<Response> callback = new Callback<Response>() {
    @Override public void success(Response result, Response response) {

      String jsonOutput = AppUtils.readInputToString(result.getBody());

      try {
        JSONObject commentsPage = new JSONObject(jsonOutput);
        // If any key is missing, the JSONException skips the rest of the page and the adapter
        // refresh, but the state is still reset below.
        total = commentsPage.getInt("total");
        JSONArray array = commentsPage.getJSONArray("result");
        for (int i = 0; i < array.length(); i++) {
          Comment comment = new Comment();
          JSONObject jsonComment = array.getJSONObject(i);
          comment.setId(jsonComment.getString("id"));
          comment.setSent_at(jsonComment.getString("sent_at"));
          comment.setScore(jsonComment.getString("score"));
          comment.setMessage(jsonComment.getString("message"));
          comment.setUser_id(jsonComment.getString("user_id"));
          comment.setUser_name(jsonComment.getString("user_name"));
          comment.setUser_image(jsonComment.getString("user_image"));
          comments.add(comment);
        }
        adapter.notifyDataSetChanged();
      } catch (JSONException e) {
        e.printStackTrace();
      }
      // Reset whatever the parse result was, so that scrolling can request another page.
      loading = false;

      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }

    @Override public void failure(RetrofitError error) {
      if (error.getResponse() != null) {
        AppUtils.readInputToString(error.getResponse().getBody());
        // A 403 sends the user to the main activity, and a 500 shows an offline message. Other
        // statuses, and errors with no response at all, only reset the loading state and the
        // dialog.
        if (error.getResponse().getStatus() == 403) {
          AppUtils.openMainActivity(CommentsActivity.this);
        } else if (error.getResponse().getStatus() == 500) {
          AppUtils.showSnackbar(CommentsActivity.this,
            getResources().getString(R.string.error_offline_ko));
        }
      }
      loading = false;
      if (progressDialog != null && progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }
  };

  public final void setupTitle(){
    tvTitle.setText(R.string.all_comments);
  }

  @OnClick(R.id.top_bar_back_layout) public void goBack(View view){
    onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_all_comments);

      ButterKnife.bind(this);
      // The dialog must exist before loadComments and the scroll listener call show on it.
      progressDialog = new ProgressDialog(this);

      Intent intent = getIntent();
      // targetId has to be set before loadComments, which sends it with the request.
      targetId = intent.getStringExtra("id_what");

      // The adapter must exist before loadComments, because the callback calls
      // notifyDataSetChanged on it.
      setupRecyclerView();
      loadComments();
      setupTitle();
  }

}
