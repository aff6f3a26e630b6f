/*
 * Shows the extra charges of one booking, lets the user accept or reject each one, and keeps a
 * running total of the base price plus the accepted charges. onCreate reads the booking id, status
 * and final price from the intent, and setupScreen then loads the saved user and fetches the
 * charges from the booking API. The fetched charges go into the shared expenditures list, and
 * renderExpenditures turns that list into rows and rebuilds acceptedAmounts for updateFinalAmount.
 * Confirming sends the choices to a payment endpoint, which leads to either a saved-card dialog or
 * a web payment page. Both paths end in a success dialog that finishes the activity with
 * RESULT_FIRST_USER.
 */
package es.tormevik.app.ui.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import es.tormevik.app.R;
import es.tormevik.app.model.CreditCard;
import es.tormevik.app.model.Expenditure;
import es.tormevik.app.model.ExpenditurePayment;
import es.tormevik.app.model.User;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import unnamed.AppUtils;
import androidx.appcompat.app.AlertDialog;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import unnamed.ServiceFactory;
import unnamed.StringUtils;

/**
 * The intent extras id_booking, status_booking and final_price are required, because the methods
 * below compare bookingStatus and parse finalPrice without checking them for null. Views are bound
 * by ButterKnife in onCreate, so none of the annotated fields can be used before that call.
 */
public class AdditionalExpenditureActivity extends AppCompatActivity {

	/*CONTROLS*/
	@BindView(R.id.tv_titulo)
	public TextView tvTitle;

	/**
	 * Starts out holding the raw final_price extra, set in setupScreen. renderExpenditures later
	 * parses it back into a number and replaces it with the formatted amount.
	 */
	@BindView(R.id.text_final_price)
	public TextView mTextBaseFinalPrice;
	@BindView(R.id.label_final_price)
	public TextView mLabelFinalPrice;

	@BindView(R.id.layout_container_expenditures)
	public LinearLayout mLayoutContainerExpenditures;

	@BindView(R.id.text_info_additional_expenditures)
	public TextView mTextInfoAdditionalExpenditures;

	@BindView(R.id.text_info_additional_expenditures_top)
	public TextView mTextInfoAdditionalExpendituresTop;

	@BindView(R.id.text_final_information)
	public TextView mTextFinalInformation;

	@BindView(R.id.text_final_amount)
	public TextView mTextFinalAmount;
	@BindView(R.id.label_final_amount)
	public TextView mLabelFinalAmount;

	@BindView(R.id.btn_confirmar)
	public Button mBtnConfirm;

	/*RECURSOS*/
	public ProgressDialog progressDialog;

	/*DATOS*/
	public User currentUser;
	/**
	 * Sent with the user token on both the expenses request and the payment request.
	 */
	public String bookingId;
	/**
	 * Only the values "1" and "2" enable editing and the final amount row. Any other value,
	 * compared with equals, makes the screen read-only for every role.
	 */
	public String bookingStatus;
	/**
	 * Kept as received. When renderExpenditures re-renders with isQuest true, it strips the euro
	 * sign and non-breaking spaces from this field before parsing it.
	 */
	public String finalPrice;
	/**
	 * Filled once by the expenses request and changed in place by the like and dislike taps. The
	 * same list is read by toPayments on confirm and by the card payment request.
	 */
	public ArrayList<Expenditure> expenditures = new ArrayList<>();
	/**
	 * Sized to the result array, so each slot holds the title of the entry at the same index.
	 */
	public String[] expenditureTitles = {};
	/**
	 * Keyed by title, so two charges with the same title leave only the later one in the map.
	 */
	public HashMap<String, Expenditure> expenditureMap = new HashMap<String, Expenditure>();
	/**
	 * Cleared on every render. Index 0 then holds the base price, followed by one entry for each
	 * charge whose accepted flag is "1".
	 */
	public ArrayList<BigDecimal> acceptedAmounts = new ArrayList<BigDecimal>();

	/**
	 * Uses the default locale's currency format with the euro as currency, so the separators and
	 * symbol placement follow the device settings.
	 */
	public static String formatCurrency(BigDecimal amount) {
		// For example, with a US English default locale, 1234.5 formats as €1,234.50. With a
		// Spanish locale, the symbol follows the number after a non-breaking space.
		NumberFormat formatter = NumberFormat.getCurrencyInstance();
		formatter.setCurrency(Currency.getInstance("EUR"));
		return formatter.format(amount);
	}

	/**
	 * Builds one entry per charge from its id and its current accepted flag, keeping list order.
	 * An empty list gives an empty list, which Gson serializes as an empty JSON array.
	 */
	public ArrayList<ExpenditurePayment> toPayments(ArrayList<Expenditure> expenditures) {
		ArrayList<ExpenditurePayment> payments = new ArrayList<>();

		for(Expenditure exp : expenditures) {
			payments.add(new ExpenditurePayment(exp.getId(), exp.getAccepted()));
		}

		return payments;
	}

	/**
	 * Rounds each amount half-even to two decimals before adding it, and skips null entries. For
	 * example, 100, 20.005 and 5 become 100.00, 20.00 and 5.00, for a total of 125.00. The text is
	 * rewritten after each addition, so the last write shows the full sum. An empty list leaves
	 * the text as it was.
	 */
	public final void updateFinalAmount() {
		BigDecimal sum = BigDecimal.ZERO;
		for (BigDecimal amount : acceptedAmounts) {
			if (amount != null) {
				sum = sum.add(amount.setScale(2, BigDecimal.ROUND_HALF_EVEN));
				mTextFinalAmount.setText(formatCurrency(sum));
			}
		}
	}

	/**
	 * Lists the saved cards from the payment_methods array. Tapping a card row pays with that card
	 * through PayCardClickListener. The pay button instead opens the web payment page and passes
	 * this dialog as its parent, so a web outcome closes both dialogs.
	 */
	public final void showCreditCardDialog(final Activity activity, final Context ctx, JSONArray cards_data, String url, String reference) {
		final Dialog credit_card_dialog = new Dialog(activity);
		credit_card_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		credit_card_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		credit_card_dialog.setCancelable(true);
		credit_card_dialog.setContentView(R.layout.dialog_credit_card);

        TextView core_book_header_title = credit_card_dialog.findViewById(R.id.core_book_header_title);

		ImageView ico_back = credit_card_dialog.findViewById(R.id.icono_back);
		ico_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				credit_card_dialog.dismiss();
			}
		});

		Button btnPay = credit_card_dialog.findViewById(R.id.btn_pagar);
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebPaymentDialog(activity, url, credit_card_dialog);
            }
        });

		TextView loginLabel = credit_card_dialog.findViewById(R.id.login_label);
		List<CreditCard> credit_cards = new ArrayList<>();

		// An entry that lacks any of the four string fields throws JSONException and is logged and
		// skipped, so the remaining cards are still listed.
		for (int i = 0; i < cards_data.length(); i++) {
			try {
				JSONObject representative = cards_data.getJSONObject(i);
				CreditCard creditCard = new CreditCard();

				creditCard.setId(representative.getString("id"));
				creditCard.setNumber(representative.getString("number"));
				creditCard.setType(representative.getString("type"));
				creditCard.setDate_end(representative.getString("date_end"));
				credit_cards.add(creditCard);
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }

		// A single LayoutParams instance is shared by every separator: full width, 1 dp tall, with
		// 2 dp margins on both sides.
		LinearLayout.LayoutParams params_marginTopCardSeparator = new LinearLayout.LayoutParams(
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						AppUtils.dpToPxRounded(1)));
		params_marginTopCardSeparator.setMargins(AppUtils.dpToPxRounded(2), 0, AppUtils.dpToPxRounded(2), 0);

		LinearLayout creditCardsLayout = credit_card_dialog.findViewById(R.id.container_credit_cards);

		for (int i = 0; i < credit_cards.size(); i++) {
			CreditCard creditCard = credit_cards.get(i);
			LayoutInflater inflater = getLayoutInflater();
			RelativeLayout credit_card_layout = (RelativeLayout) inflater.inflate(R.layout.contenido_metodo_pago, null);
			// The card id travels on the row's tag, and PayCardClickListener reads it back with
			// String.valueOf when the row is tapped.
			credit_card_layout.setTag(creditCard.getId());

			credit_card_layout.setOnClickListener(new PayCardClickListener(this, ctx, credit_card_layout, reference, credit_card_dialog, activity));

			ImageView type_ico = credit_card_layout.findViewById(R.id.payment_card_type_ico);

			// The type is lowercased before matching, so "VISA" and "Visa" both get the visa icon.
			// Any type not listed here falls through to the generic card icon.
			switch (creditCard.getType().toLowerCase()) {
				case "visa":
					type_ico.setImageResource(R.drawable.ico_credit_card_visa);
					break;
				case "mastercard":
					type_ico.setImageResource(R.drawable.ico_credit_card_master);
					break;
				case "jcb":
					type_ico.setImageResource(R.drawable.ico_credit_card_jcb);
					break;
				case "americanexpress":
					type_ico.setImageResource(R.drawable.ico_credit_card_ame);
					break;
				case "paypal":
					type_ico.setImageResource(R.drawable.ico_credit_card_paypal);
					break;
				case "maestro":
					type_ico.setImageResource(R.drawable.ico_credit_card_maestro);
					break;
				case "hipercard":
					type_ico.setImageResource(R.drawable.ico_credit_card_hipercard);
					break;
				case "elo":
					type_ico.setImageResource(R.drawable.ico_credit_card_elo);
					break;
				case "verve":
					type_ico.setImageResource(R.drawable.ico_credit_card_verve);
					break;
				case "discover":
					type_ico.setImageResource(R.drawable.ico_credit_card_discover);
					break;
				case "alipay":
					type_ico.setImageResource(R.drawable.ico_credit_card_alipay);
					break;
				case "diners":
					type_ico.setImageResource(R.drawable.ico_credit_card_diners);
					break;
				default:
					type_ico.setImageResource(R.drawable.ico_credit_card_generic);
			}

			TextView core_card_item_holdername = credit_card_layout.findViewById(R.id.payment_card_holdername);
			// The holder-name field shows the card type with its first letter capitalized, not a
			// person's name.
			core_card_item_holdername.setText(StringUtils.capitalize(creditCard.getType()));

			TextView core_card_item_card_number = credit_card_layout.findViewById(R.id.payment_card_number);
			core_card_item_card_number.setText(creditCard.getNumber());

			TextView cvc_label = credit_card_layout.findViewById(R.id.cvc_label);
			TextView payment_card_expire_time = credit_card_layout.findViewById(R.id.payment_card_expire_time);
			payment_card_expire_time.setText(creditCard.getDate_end());

			// A separator is added after every card, including the last one, so the list always
			// ends with a line.
			creditCardsLayout.addView(credit_card_layout);
			View v2 = new View(ctx);
			v2.setBackgroundColor(getResources().getColor(R.color.color_black_transparente_20percent));
			v2.setLayoutParams(params_marginTopCardSeparator);
			creditCardsLayout.addView(v2);
		}

		credit_card_dialog.show();
	}


	/**
	 * Loads url in a WebView inside its own dialog. The PaymentWebViewClient closes this dialog,
	 * and parentDialog when one is given, once navigation reaches a success, failure or cancel
	 * URL. confirmExpenditures passes null as the parent when there are no saved payment methods.
	 */
	public final void showWebPaymentDialog(final Activity activity, String url, final Dialog parentDialog) {
		final Dialog web_payment_dialog = new Dialog(activity);
		web_payment_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		web_payment_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		web_payment_dialog.setCancelable(true);
		web_payment_dialog.setContentView(R.layout.dialog_web_payment);

		ImageView ico_back = web_payment_dialog.findViewById(R.id.icono_back_web);
		ico_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				web_payment_dialog.dismiss();
			}
		});

		WebView webViewer = web_payment_dialog.findViewById(R.id.web_viewer);
		WebSettings webSettings = webViewer.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setDomStorageEnabled(true);

		// Downloads started by the page go through the system DownloadManager instead of the
		// WebView. The request copies the WebView cookies for that URL and the page's user agent,
		// so it carries the same session. The file is saved in the public Downloads folder under a
		// name guessed from the URL, the Content-Disposition header and the MIME type.
		webViewer.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent,
			                            String contentDisposition, String mimeType,
			                            long contentLength) {

				DownloadManager.Request request = new DownloadManager.Request(
						Uri.parse(url));

				final String cookies = CookieManager.getInstance().getCookie(url);

				request.setMimeType(mimeType);
				request.addRequestHeader("cookie", cookies);
				request.addRequestHeader("User-Agent", userAgent);
				request.setDescription(getString(R.string.downloading_file));
				request.setTitle(URLUtil.guessFileName(url, contentDisposition,
						mimeType));
				request.allowScanningByMediaScanner();
				request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				request.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS,
						URLUtil.guessFileName(url, contentDisposition, mimeType));
				DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
				dm.enqueue(request);
			}
		});
        // The client keeps references to both dialogs so that its navigation callbacks can close
        // them.
        PaymentWebViewClient paymentWebViewClient = new PaymentWebViewClient();
        paymentWebViewClient.setDialog(web_payment_dialog);
        if (parentDialog != null) {
            paymentWebViewClient.setParentDialog(parentDialog);
        }
        webViewer.setWebViewClient(paymentWebViewClient);
        webViewer.setWebChromeClient(new WebChromeClient());
        webViewer.setVerticalScrollBarEnabled(false);
        webViewer.setHorizontalScrollBarEnabled(false);
        webViewer.loadUrl(url);
        web_payment_dialog.show();
    }

    /**
     * Decides the payment outcome from the URLs the page navigates to. Its outcome branches call
     * getDialog().dismiss() without a null check, so setDialog must be called before any page
     * loads, as showWebPaymentDialog does.
     */
    public class PaymentWebViewClient extends WebViewClient {
        public Dialog dialog;
        public Dialog parentDialog;

        public Dialog getDialog() {
            return dialog;
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        public Dialog getParentDialog() {
            return parentDialog;
        }

        public void setParentDialog(Dialog parentDialog) {
            this.parentDialog = parentDialog;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only a main-page error closes the payment dialog. From API level 23 failed
            // subresources such as images are reported here too, and they are ignored.
            if (request.isForMainFrame()) {
                getDialog().dismiss();
                AppUtils.showSnackbar(AdditionalExpenditureActivity.this, getResources().getString(R.string.error_payment));
            }
        }

        /**
         * Any certificate error cancels the load, closes the payment dialog and shows a snackbar
         * naming the primary error. Errors not listed in the switch keep the generic alert title
         * as the message. The parent card dialog, if there is one, stays open.
         */
        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            handler.cancel();
            String mensaje = getResources().getString(R.string.title_alert);
            switch (error.getPrimaryError()) {
                case SslError.SSL_EXPIRED:
                    mensaje = getString(R.string.ssl_error_expired);
                    break;
                case SslError.SSL_IDMISMATCH:
                    mensaje = getString(R.string.ssl_error_idmismatch);
                    break;
                case SslError.SSL_NOTYETVALID:
                    mensaje = getString(R.string.ssl_error_notyetvalid);
                    break;
                case SslError.SSL_UNTRUSTED:
                    mensaje = getString(R.string.ssl_error_untrusted);
                    break;
            }
            //errores frecuentes a evitar (malformed, expired, untrusted, etc).
            getDialog().dismiss();
            AppUtils.showSnackbar(AdditionalExpenditureActivity.this, mensaje);
        }

        /**
         * Outcomes are matched by a substring anywhere in the URL and checked in this order:
         * success, failure, cancel. Success loads the URL, closes both dialogs and shows the
         * success dialog. Failure closes both dialogs and shows the payment error. Cancel only
         * closes them. Any other URL is loaded in the same WebView, so navigation never leaves the
         * dialog.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request.getUrl().toString().contains("/ingenico/payment_ok")) {
                view.loadUrl(request.getUrl().toString());
                getDialog().dismiss();
                if (getParentDialog() != null) {
                    getParentDialog().dismiss();
                }
                showPaymentSuccessDialog(getApplicationContext());
            } else if (request.getUrl().toString().contains("/ingenico/payment_ko")) {
                getDialog().dismiss();
                if (getParentDialog() != null) {
                    getParentDialog().dismiss();
                }
                AppUtils.showSnackbar(AdditionalExpenditureActivity.this, getResources().getString(R.string.error_payment));
            } else if (request.getUrl().toString().contains("/ingenico/payment_cancel")) {
                getDialog().dismiss();
                if (getParentDialog() != null) {
                    getParentDialog().dismiss();
                }
            } else {
                view.loadUrl(request.getUrl().toString());
            }
            return true; // Returning True means that application wants to leave the current WebView and handle the url itself, otherwise return false.
        }

        /**
         * The same routing for the String-based callback, which the WebView uses below API level
         * 24, where the request-based variant does not exist. Any change to one branch must be
         * copied into the other.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.toString().contains("/ingenico/payment_ok")) {
                view.loadUrl(url.toString());
                getDialog().dismiss();
                if (getParentDialog() != null) {
                    getParentDialog().dismiss();
                }
                showPaymentSuccessDialog(getApplicationContext());
            } else if (url.toString().contains("/ingenico/payment_ko")) {
                getDialog().dismiss();
                if (getParentDialog() != null) {
                    getParentDialog().dismiss();
                }
                AppUtils.showSnackbar(AdditionalExpenditureActivity.this, getResources().getString(R.string.error_payment));
            } else if (url.toString().contains("/ingenico/payment_cancel")) {
                getDialog().dismiss();
                if (getParentDialog() != null) {
                    getParentDialog().dismiss();
                }
            } else {
                view.loadUrl(url.toString());
            }
            return true; // Returning True means that application wants to leave the current WebView and handle the url itself, otherwise return false.
        }
    }

    /**
     * The dialog cannot be cancelled, so only its accept button closes it. That button also
     * finishes this activity with RESULT_FIRST_USER as the result for the caller.
     */
    public final void showPaymentSuccessDialog(Context ctx) {
        final Dialog success_payment_dialog = new Dialog(this);
        success_payment_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        success_payment_dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        success_payment_dialog.setCancelable(false);
        success_payment_dialog.setContentView(R.layout.dialog_payment_correct);

		LinearLayout layoutDialog = success_payment_dialog.findViewById(R.id.ll_contenido_dialog);
		Button btnAceptar = layoutDialog.findViewById(R.id.btn_aceptar_alert);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				success_payment_dialog.dismiss();
				setResult(RESULT_FIRST_USER);
				finish();
			}
		});

        success_payment_dialog.show();
    }

    /**
     * Rebuilds every row and acceptedAmounts from scratch, and the like and dislike handlers call
     * it again with isQuest true after changing a flag. With isQuest false, the base price is read
     * back from the text view, which still holds the raw extra, and then written over in formatted
     * form. With isQuest true, it comes from the finalPrice field instead, so the already
     * formatted text is never parsed.
     */
    public void renderExpenditures(ArrayList<Expenditure> expenditures, boolean isQuest) {

        mLayoutContainerExpenditures.removeAllViews();
        acceptedAmounts.clear();
        if (!isQuest) {
            String finalPrice = mTextBaseFinalPrice.getText().toString();
            // For example, "150.50€" becomes "150.50", and the non-breaking spaces that currency
            // formats may insert are also removed before parsing.
            finalPrice = finalPrice.replace("€", "");
            finalPrice = finalPrice.replaceAll("\u00A0", "");
            // The displayed value is rounded half-even to two decimals, while the copy stored in
            // acceptedAmounts stays unrounded. updateFinalAmount rounds that copy when it sums.
            mTextBaseFinalPrice.setText(formatCurrency(new BigDecimal(finalPrice).setScale(2, BigDecimal.ROUND_HALF_EVEN)));
            acceptedAmounts.add(new BigDecimal(finalPrice));
        } else {
            acceptedAmounts.add(new BigDecimal(finalPrice.replace("€", "").replaceAll("\u00A0", "")));
        }

        for (int i = 0; i < expenditures.size(); i++) {

            final Expenditure expenditure = expenditures.get(i);
            LayoutInflater inflater = getLayoutInflater();
            LinearLayout additionalExpenditurePropert = (LinearLayout) inflater.inflate(R.layout.contenido_exportenditures_is_editable, null);

            /*INICIAR CAMPOS CONTENIDOS PROPERTNAME Y PRICE*/
            TextView expenditureTitle = additionalExpenditurePropert.findViewById(R.id.text_propert_name);
            expenditureTitle.setText(expenditure.getTitle());

            TextView textPrice = additionalExpenditurePropert.findViewById(R.id.text_price);
            // The price must be a plain decimal string such as "12.5", which shows as 12.50 in the
            // locale's currency format. Any other text makes the BigDecimal constructor throw
            // NumberFormatException out of the render.
            BigDecimal testPrice = new BigDecimal(expenditure.getPrice());
            testPrice = testPrice.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            textPrice.setText(formatCurrency(testPrice));

            /*EVENTOS ICONOS THUMB*/
            final ImageView iconYes = additionalExpenditurePropert.findViewById(R.id.icon_thumb_up);
            final ImageView iconNo = additionalExpenditurePropert.findViewById(R.id.icon_thumb_down);

            // For role ids 3, 5 and 6, accepted charges only count toward the total, and the thumb
            // icons keep whatever the inflated layout sets. Other users also get their icons set
            // from the flag.
            if (currentUser.getRole_id().equals("3") || currentUser.getRole_id().equals("5") || currentUser.getRole_id().equals("6")) {
                if (expenditure.getAccepted().equals("1")) {
                    acceptedAmounts.add(new BigDecimal(expenditure.getPrice()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                }
            } else {
                /*other users*/
                if (expenditure.getAccepted().equals("1")) {
                    acceptedAmounts.add(new BigDecimal(expenditure.getPrice()).setScale(2, BigDecimal.ROUND_HALF_EVEN));
                    iconYes.setImageResource(R.drawable.ico_me_gusta_on);
                    iconNo.setImageResource(R.drawable.ico_no_me_gusta_off);
                } else {
                    // A flag of "0" shows only the thumbs-down as active. Any other value, such as
                    // an empty undecided flag, shows both thumbs as active.
                    if (expenditure.getAccepted().equals("0")) {
                        iconYes.setImageResource(R.drawable.ico_me_gusta_off);
                    } else {
                        iconYes.setImageResource(R.drawable.ico_me_gusta_on);
                    }
                    iconNo.setImageResource(R.drawable.ico_no_me_gusta_on);
                }
            }

            LinearLayout containerPropertName = additionalExpenditurePropert.findViewById(R.id.show_additional_expenditure);
            containerPropertName.setTag(expenditure);
            // Tapping the row opens a two-line dialog with the title, the description and the raw
            // price string followed by the euro code string, not the formatted amount.
            containerPropertName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.ClickDebouncer.debounceClick(v);
                    AppUtils.showTwoLineDialog(AdditionalExpenditureActivity.this, expenditure.getTitle(), expenditure.getDesc(), expenditure.getPrice() + getResources().getString(R.string.code_euro));
                }
            });

            LinearLayout btnNotLike = additionalExpenditurePropert.findViewById(R.id.btn_meno_me_gusta);
            btnNotLike.setTag(expenditure);
            // Changes the flag on the shared Expenditure object, so toPayments and the re-render
            // both see the new value. The icon changes made just before last only until
            // renderExpenditures replaces every row.
            btnNotLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.ClickDebouncer.debounceClick(v);
                    expenditure.setAccepted("0");
                    iconYes.setImageResource(R.drawable.ico_me_gusta_off);
                    iconNo.setImageResource(R.drawable.ico_no_me_gusta_on);
                    updateConfirmButton();
                    renderExpenditures(expenditures, true);
                }
            });

            LinearLayout btnLike = additionalExpenditurePropert.findViewById(R.id.btn_me_gusta);
            btnLike.setTag(expenditure);
            btnLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.ClickDebouncer.debounceClick(v);
                    expenditure.setAccepted("1");
                    iconYes.setImageResource(R.drawable.ico_me_gusta_on);
                    iconNo.setImageResource(R.drawable.ico_no_me_gusta_off);
                    updateConfirmButton();
					renderExpenditures(expenditures, true);
                }
            });

            // For role ids 3, 5 and 6 the row is read-only. Only the button that matches the
            // current flag stays visible, and its click listener is removed. An undecided charge
            // hides both buttons but keeps their space with INVISIBLE.
            if (currentUser.getRole_id().equals("3") || currentUser.getRole_id().equals("5") || currentUser.getRole_id().equals("6")) {
                if (expenditure.getAccepted().equals("1")) {
                    btnLike.setVisibility(View.VISIBLE);
                    btnNotLike.setVisibility(View.GONE);
                    btnLike.setOnClickListener(null);
                } else {
                    if (expenditure.getAccepted().equals("0")) {
                        btnNotLike.setVisibility(View.VISIBLE);
                        btnNotLike.setOnClickListener(null);
                        btnLike.setVisibility(View.GONE);
                    } else {
                        btnNotLike.setVisibility(View.INVISIBLE);
                        btnLike.setVisibility(View.INVISIBLE);
                        btnLike.setOnClickListener(null);
                        btnNotLike.setOnClickListener(null);
                    }
                }
            } else {
                /*other users*/
                btnNotLike.setVisibility(View.VISIBLE);
                btnLike.setVisibility(View.VISIBLE);
                // Other users can change their choice only while the booking status is 1 or 2. In
                // any other status, both listeners are removed and only the chosen button stays
                // visible. A charge that is still undecided keeps both buttons visible but
                // inactive.
                if (bookingStatus.equals("1") || bookingStatus.equals("2")) {
                } else {
                    btnLike.setOnClickListener(null);
                    btnNotLike.setOnClickListener(null);

                    if (expenditure.getAccepted().equals("1")) {
                        btnLike.setVisibility(View.VISIBLE);
                        btnNotLike.setVisibility(View.GONE);
                    } else if (expenditure.getAccepted().equals("0")) {
                        btnNotLike.setVisibility(View.VISIBLE);
                        btnLike.setVisibility(View.GONE);
                    }
                }
            }

            mLayoutContainerExpenditures.addView(additionalExpenditurePropert);
        }

        // For users outside role ids 3, 5 and 6, the confirm button state is refreshed after each
        // render. Outside status 1 or 2, the button and both information texts are hidden instead.
        if (!currentUser.getRole_id().equals("3") && !currentUser.getRole_id().equals("5") && !currentUser.getRole_id().equals("6")) {
            /*other users*/
            updateConfirmButton();

            if (bookingStatus.equals("1") || bookingStatus.equals("2")) {
            } else {
                mBtnConfirm.setVisibility(View.GONE);
                mTextInfoAdditionalExpenditures.setVisibility(View.GONE);
                mTextFinalInformation.setVisibility(View.GONE);
            }
        }

        // Runs last so the total covers the acceptedAmounts list that was just rebuilt.
        updateFinalAmount();
    }

    @Override
    public void attachBaseContext(Context ctx) {
        /*CALLIGRAPHY*/
        super.attachBaseContext(CalligraphyContextWrapper.wrap(ctx));
    }

    /**
     * Enables the button only when no charge has an empty accepted flag, meaning each one was
     * accepted or rejected. For example, flags "1", "" and "0" leave it disabled at half opacity.
     * An empty list enables it.
     */
    public final void updateConfirmButton() {
        boolean enabledConfirmButton = true;

        for (Expenditure expenditure : expenditures) {
            if (expenditure.getAccepted().equals("")) {
                mBtnConfirm.setEnabled(false);
                mBtnConfirm.setAlpha(0.5f);
                enabledConfirmButton = false;
            }
        }

        if (enabledConfirmButton) {
            mBtnConfirm.setEnabled(true);
            mBtnConfirm.setAlpha(1);
        }
    }

    /**
     * Loads the saved user first, because each branch below reads its role id. It also relies on
     * onCreate having already set bookingStatus and finalPrice. For users outside role ids 3, 5
     * and 6, the confirm button starts disabled until the first render calls updateConfirmButton.
     */
    public final void setupScreen() {

        currentUser = AppUtils.getSavedUser(getApplicationContext());
        /*INFO USER*/
        String titulo = getString(R.string.text_additional_expenditures);
        tvTitle.setText(titulo);

        if (currentUser.getRole_id().equals("3") || currentUser.getRole_id().equals("5") || currentUser.getRole_id().equals("6")) {
            if (bookingStatus.equals("1") || bookingStatus.equals("2")) {
                mTextInfoAdditionalExpenditures.setText(getString(R.string.text_info_description_all_pax));
            } else {
                mTextInfoAdditionalExpenditures.setText(getString(R.string.text_info_description_pax));
            }
            mTextInfoAdditionalExpendituresTop.setVisibility(View.GONE);
        }
        else {
            if (bookingStatus.equals("1") || bookingStatus.equals("2")) {
                mTextInfoAdditionalExpenditures.setText(Html.fromHtml(getResources().getString(R.string.text_info_description)));
            }
            else {
                mTextInfoAdditionalExpenditures.setText(getString(R.string.text_info_description_pax));
            }

            mTextInfoAdditionalExpendituresTop.setVisibility(View.VISIBLE);
        }

        if (bookingStatus.equals("1") || bookingStatus.equals("2")) {
            mLabelFinalPrice.setText(getString(R.string.text_base_final_price));
            mTextFinalAmount.setVisibility(View.VISIBLE);
            mLabelFinalAmount.setVisibility(View.VISIBLE);
        } else {
            mLabelFinalPrice.setText(getString(R.string.text_base_price));
            mTextFinalAmount.setVisibility(View.GONE);
            mLabelFinalAmount.setVisibility(View.GONE);
        }
        // Shows the raw extra. renderExpenditures reads it back from this view on the first
        // render.
        mTextBaseFinalPrice.setText(finalPrice);


        if (currentUser.getRole_id().equals("3") || currentUser.getRole_id().equals("5") || currentUser.getRole_id().equals("6")) {
            mBtnConfirm.setVisibility(View.GONE);
            mTextFinalInformation.setVisibility(View.GONE);
        } else {
            mBtnConfirm.setVisibility(View.VISIBLE);
            mBtnConfirm.setEnabled(false);
            mBtnConfirm.setAlpha(0.5f);
            mTextFinalInformation.setVisibility(View.VISIBLE);
        }

        if (AppUtils.isNetworkAvailable(getApplicationContext())) {
            progressDialog.setMessage(getString(R.string.dialog_information_loading));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The whole response body is read as a string and parsed with org.json. The "result"
            // array fills expenditures, expenditureTitles and expenditureMap in one pass before
            // the first render.
            ServiceFactory.getBookingApi(getApplicationContext()).getExpensesBooking(currentUser.getToken(), bookingId, new retrofit.Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {

                    String html = AppUtils.readInputToString(response.getBody());
                    try {
                        JSONObject jsonObject = new JSONObject(html);
                        JSONArray array = jsonObject.getJSONArray("result");

                        expenditureTitles = new String[array.length()];

                        // An empty result adds nothing, but renderExpenditures still runs, so the
                        // base price is formatted and the total equals it.
                        if (array.length() == 0) {
                        } else {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject result = array.getJSONObject(i);
                                Expenditure expenditure = new Expenditure();
                                expenditure.setId(result.getString("id"));
                                expenditure.setTitle(result.getString("title"));
                                expenditure.setDesc(result.getString("desc"));
                                expenditure.setPrice(result.getString("price"));
                                expenditure.setAccepted(result.getString("accepted"));

                                expenditures.add(expenditure);
                                expenditureTitles[i] = result.getString("title");
                                expenditureMap.put(result.getString("title"), expenditure);
                            }
                        }

                        renderExpenditures(expenditures, false);

                    } catch (JSONException e) {
                        // A malformed body or a missing field shows the server error. The progress
                        // dialog is dismissed afterwards in either case.
                        e.printStackTrace();
                        AppUtils.showSnackbar(AdditionalExpenditureActivity.this, getResources().getString(R.string.error_message_server));
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {

                    // A 403 status sends the user to the main activity, and a 500 status shows the
                    // server error. Other statuses, and failures with no response at all, only
                    // close the progress dialog.
                    if (retrofitError.getResponse() != null) {
                        String body = AppUtils.readInputToString(retrofitError.getResponse().getBody());
                        if (retrofitError.getResponse().getStatus() == 403) {
                            AppUtils.openMainActivity(AdditionalExpenditureActivity.this);
                        } else if (retrofitError.getResponse().getStatus() == 500) {
                            AppUtils.showSnackbar(AdditionalExpenditureActivity.this, getResources().getString(R.string.error_message_server));
                        }
                    }

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            AppUtils.showSnackbar(this, getResources().getString(R.string.error_connexion));
        }
    }

    /**
     * Sends each charge's id and accepted flag as a JSON array to the payment endpoint. The reply
     * must contain ref, url and payment_methods. With at least one method the card dialog opens;
     * otherwise the web payment page opens directly with no parent dialog.
     */
    @OnClick(R.id.btn_confirmar)
    public void confirmExpenditures(View v) {
		AppUtils.ClickDebouncer.debounceClick(v);

		if (AppUtils.isNetworkAvailable(getApplicationContext())) {
			progressDialog.setMessage(getString(R.string.dialog_loading));
			progressDialog.setCancelable(false);
			progressDialog.show();

			JsonElement paymentsJson = new Gson().toJsonTree(toPayments(expenditures));

			ServiceFactory.getBookingApi(getApplicationContext()).getPaymentIngenicoExpenses(currentUser.getToken(), bookingId, paymentsJson.toString(), new retrofit.Callback<Response>() {
				@Override
				public void success(Response response, Response response2) {

					String html = AppUtils.readInputToString(response.getBody());
					try {
						JSONObject jsonObject = new JSONObject(html);
						String reference = jsonObject.getString("ref");
						String url = jsonObject.getString("url");
						JSONArray payment_methods = jsonObject.getJSONArray("payment_methods");
						if (payment_methods.length() > 0) {
							//Credit cards
							showCreditCardDialog(AdditionalExpenditureActivity.this, getApplicationContext(), payment_methods, url, reference);
						} else {
							//View ingenico
							showWebPaymentDialog(AdditionalExpenditureActivity.this, url, null);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						AppUtils.showSnackbar(AdditionalExpenditureActivity.this, getString(R.string.payment_error_general));
					} catch (Exception e) {
						// Any other exception while handling the reply, for example while building
						// the dialogs, shows the same general payment error instead of escaping
						// the callback.
						AppUtils.showSnackbar(AdditionalExpenditureActivity.this, getString(R.string.payment_error_general));
					}

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

				@Override
				public void failure(RetrofitError retrofitError) {

					// Same status handling as the expenses request, with an extra case for 400,
					// which shows the general payment error.
					if (retrofitError.getResponse() != null) {
						String body = AppUtils.readInputToString(retrofitError.getResponse().getBody());
						if (retrofitError.getResponse().getStatus() == 403) {
							AppUtils.openMainActivity(AdditionalExpenditureActivity.this);
						} else if (retrofitError.getResponse().getStatus() == 500) {
							AppUtils.showSnackbar(AdditionalExpenditureActivity.this, getResources().getString(R.string.error_message_retrofit_system));
						} else if (retrofitError.getResponse().getStatus() == 400) {
							AppUtils.showSnackbar(AdditionalExpenditureActivity.this, getString(R.string.payment_error_general));
						}
					}

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			});
		} else {
			AppUtils.showSnackbar(this, getResources().getString(R.string.error_connexion));
		}

	}


	@OnClick(R.id.header_back_icon)
	public void goBack(View v) {
		onBackPressed();
	}

	/**
	 * The order matters. Views must be bound before setupScreen writes to them, and the progress
	 * dialog and the three extras must exist before it runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_additional_expenditure);

		/*BUTTERKNIFE*/
		ButterKnife.bind(this);

		/*PROGRESS*/
		progressDialog = new ProgressDialog(this);

		bookingId = getIntent().getStringExtra("id_booking");
		bookingStatus = getIntent().getStringExtra("status_booking");
		finalPrice = getIntent().getStringExtra("final_price");

		/*INICIAR PANTALLA*/
		setupScreen();
	}

	/**
	 * Holds what one card row needs to pay: the payment reference returned by confirm, the card
	 * dialog to close on success, and the activity used for snackbars and navigation.
	 */
	public class PayCardClickListener implements View.OnClickListener {
		public final AdditionalExpenditureActivity outerActivity;
		public final Context context;
		public final RelativeLayout layout;
		public final String reference;
		public final Dialog dialog;
		public final Activity activity;

		public PayCardClickListener(AdditionalExpenditureActivity outerActivity, Context context, RelativeLayout layout, String reference, Dialog dialog, Activity activity) {
			this.outerActivity = outerActivity;
			this.context = context;
			this.layout = layout;
			this.reference = reference;
			this.dialog = dialog;
			this.activity = activity;
		}

		@Override
		public void onClick(View v) { // PAGO CON TARJETA
			if (AppUtils.isNetworkAvailable(context)) {
				outerActivity.progressDialog.setMessage(outerActivity.getString(R.string.dialog_information_sending));
				outerActivity.progressDialog.setCancelable(false);
				outerActivity.progressDialog.show();

				// The tag set in showCreditCardDialog holds the card id.
				String card_id = String.valueOf(layout.getTag());

				// Serializes the full Expenditure objects, with whatever fields Gson reads from
				// them, into the card payment request.
				JsonElement paymentsJson = new Gson().toJsonTree(outerActivity.expenditures);

				ServiceFactory.getBookingApi(context).payBookingCCExpenses(outerActivity.currentUser.getToken(),
						reference, card_id, paymentsJson.toString(), new PaymentCallback(this));
			} else {
				AppUtils.showSnackbar(activity, outerActivity.getString(R.string.error_int_payment_not_connected));
			}
		}
	}

	/**
	 * On success, closes the progress dialog and the card dialog and shows the success dialog,
	 * without reading the response body. On failure, a 403 status opens the main activity if there
	 * is an activity, a 500 status shows the system error, and any other status shows the payment
	 * connection error. A failure with no response only closes the progress dialog.
	 */
	public class PaymentCallback implements Callback<Response> {
		public final PayCardClickListener listener;

		public PaymentCallback(PayCardClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void success(Response response, Response response2) {
			if (listener.outerActivity.progressDialog != null && listener.outerActivity.progressDialog.isShowing()) {
				listener.outerActivity.progressDialog.dismiss();
			}

			listener.dialog.dismiss();
			listener.outerActivity.showPaymentSuccessDialog(listener.context);
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			if (retrofitError.getResponse() != null) {
				String body = AppUtils.readInputToString(retrofitError.getResponse().getBody());
				if (retrofitError.getResponse().getStatus() == 403) {
					if (listener.activity != null)
						AppUtils.openMainActivity(listener.activity);
				} else if (retrofitError.getResponse().getStatus() == 500) {
					AppUtils.showSnackbar(listener.activity, listener.outerActivity.getString(R.string.error_message_retrofit_system));
				} else {
					AppUtils.showSnackbar(listener.activity, listener.outerActivity.getString(R.string.error_int_payment_not_connected));
				}
			}
			if (listener.outerActivity.progressDialog != null && listener.outerActivity.progressDialog.isShowing()) {
				listener.outerActivity.progressDialog.dismiss();
			}
		}
	}
}
