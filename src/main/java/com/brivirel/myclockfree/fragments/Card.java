/*
 * Shows a promotional card as a dialog with an image, a title, a body and two buttons, its content
 * taken from the CardType set before the view is created. A button click goes to the optional
 * CardListener, is logged with Analytics and then closes the dialog. While resumed, the dialog is
 * not closed by touching outside it, and on screens that are not large its width is refit on
 * resume and on configuration change. Every pause posts a CardDismissedEvent on the default
 * EventBus.
 */
package com.brivirel.myclockfree.fragments;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivirel.myclockfree.R;
import com.brivirel.myclockfree.utils.Analytics;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.greenrobot.event.EventBus;
import unnamed.CardDismissedEvent;
import unnamed.ScreenUtils;

public class Card extends DialogFragment implements View.OnClickListener {

    public interface CardListener {
        void onOk();
        void onAction();
    }

    /**
     * Each constant bundles the image, title, body and action-button text. The visible flag is
     * true for SLEEP_TIMER and NIGHTSTAND and false for PRE_ALARM.
     */
    public enum CardType {
        SLEEP_TIMER(R.drawable.img_sleeptimer, R.string.card_timer_title,
                R.string.card_timer_body, R.string.card_timer_button, true),
        NIGHTSTAND(R.drawable.img_nightstand, R.string.card_nightstand_title,
                R.string.card_nightstand_body, R.string.choose_clock, true),
        PRE_ALARM(R.drawable.img_prealarm, R.string.card_pre_alarm_title,
                R.string.card_pre_alarm_body, R.string.enable_gentre_prealarm, false);

        private final int imageRes;
        private final int titleRes;
        private final int bodyRes;
        private final int buttonRes;
        private final boolean visible;

        public boolean isVisible() {
            return visible;
        }

        CardType(int imageRes, int titleRes, int bodyRes, int buttonRes, boolean visible) {
            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.bodyRes = bodyRes;
            this.buttonRes = buttonRes;
            this.visible = visible;
        }
    }

    private ImageView cardImage;
    private Button okButton;
    private Button actionButton;
    private TextView titleView;
    private TextView descriptionView;

    private CardType cardType;

    private CardListener listener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Asks for no title bar on the dialog window; the same request is also made in
        // onCreateDialog.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().setTitle("");
        View view = inflater.inflate(R.layout.card_dialog, container, false);

        cardImage = (ImageView) view.findViewById(R.id.cardImg);
        okButton = (Button) view.findViewById(R.id.okBtn);
        actionButton = (Button) view.findViewById(R.id.actionBtn);
        okButton.setOnClickListener(this);
        actionButton.setOnClickListener(this);

        titleView = (TextView) view.findViewById(R.id.textCaption);
        descriptionView = (TextView) view.findViewById(R.id.textDescription);

        // setCardType has to be called before the view is created. Otherwise the image and texts
        // keep whatever the layout defines, and a later setCardType call does not refresh them.
        if (cardType != null) {
            Glide.with(getActivity())
                    .load(cardType.imageRes)
                    .apply(new RequestOptions().fitCenter())
                    .into(cardImage);
            titleView.setText(cardType.titleRes);
            descriptionView.setText(cardType.bodyRes);
            actionButton.setText(cardType.buttonRes);
        }
        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style has to be set before super.onCreateDialog, which builds the dialog with that
        // theme.
        setStyle(STYLE_NORMAL, R.style.CustomDialog);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    public void setListener(CardListener listener) {
        this.listener = listener;
    }

    /**
     * Read only in onCreateView and onClick, so it should be set before the dialog is shown.
     */
    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public CardType getCardType() {
        return cardType;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The OK button logs the card type with false and the action button with true, each
            // after the listener callback has run. Without a listener, nothing is logged.
            if (v.getId() == okButton.getId()) {
                listener.onOk();
                Analytics.logPromoMessage(cardType, false);
            } else if (v.getId() == actionButton.getId()) {
                listener.onAction();
                Analytics.logPromoMessage(cardType, true);
            }
        }

        // Reached with or without a listener, so either button always closes the card.
        getDialog().dismiss();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayout();
    }

    /**
     * The width is recomputed on every resume as well as on configuration change, so after a
     * rotation the dialog takes its width from the new orientation.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateLayout();
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onPause() {
        // Posted on every pause, not only when a button closes the card; for example, it is also
        // posted when the app goes to the background while the card is shown.
        EventBus.getDefault().post(new CardDismissedEvent(true));
        super.onPause();
    }

    // On smaller screens the dialog takes 90% of the screen width
    private void updateLayout() {
        if (!ScreenUtils.isLargeScreen(getContext())) {
            // For example, a display 1080 pixels wide gives a dialog 972 pixels wide. On large
            // screens the window keeps its default size.
            getDialog().getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.9f), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

}
