/*
 * Builds modal dialogs from layouts with AppCompatDialog and reports button taps to a
 * PopupButtonsListener. The change, empty-change and sell confirmations share one static dialog
 * field, and the new-competition dialog has another. A call while that field's dialog is still
 * showing returns without doing anything, so each group shows at most one dialog at a time. The
 * info, cannot-buy and API-status dialogs are built anew on every call and can stack. Every dialog
 * closes on an outside tap, and no callback fires when that happens.
 */
package com.bravoria.supermanager.managers;

import android.content.Context;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.bravoria.supermanager.R;
import com.bravoria.supermanager.models.Competition;
import com.bravoria.supermanager.models.Player;
import com.bravoria.supermanager.persistence.PlayerRealm;
import com.bravoria.supermanager.utils.SuperManagerPreferences;
import com.bumptech.glide.Glide;

public class PopupsManager {

    /**
     * Confirm is called from the main action button and cancel from the cancel text. Neither is
     * called when the dialog is closed by an outside tap or the back key.
     */
    public interface PopupButtonsListener {
        void onButtonConfirmClick();

        void onButtonCancelClick();
    }

    private PopupButtonsListener listener;

    /**
     * Shared by the three confirmation dialogs, so one of them showing blocks the other two; every
     * call that gets past the guard replaces it with a new dialog.
     */
    private static AppCompatDialog confirmChangeDialog;
    /**
     * Guards only the new-competition dialog and does not depend on the confirmation dialogs.
     */
    private static AppCompatDialog newCompetitionDialog;

    /**
     * Mostrar decuadro de dialog para confirmar cambio de jugador
     * donde lo vendemos y hacemos cambio directo
     * @param originalPlayerName nombre jugador vender
     * @param newPlayerName jugador nuevo
     * @param context contexto
     */
    public static void showConfirmChangeDialog(String originalPlayerName, String newPlayerName, Context context, PopupButtonsListener listener) {

        // Skips the whole call while a confirmation is showing, so a repeated tap opens no second
        // dialog and sets up no second set of callbacks.
        if (confirmChangeDialog == null || (!confirmChangeDialog.isShowing())) {
            // Built fresh on each accepted call, so the views and handlers wired below always
            // belong to this call's names and listener.
            confirmChangeDialog = new AppCompatDialog(context, R.style.DialogStyleWhite); // try also DialogTheme
            confirmChangeDialog.setContentView(R.layout.dialog_confirm_change);
            confirmChangeDialog.setCanceledOnTouchOutside(true);

            // These IDs must exist in dialog_confirm_change; otherwise findViewById returns null
            // and the setText calls below fail.
            TextView txtNameOriginal =  confirmChangeDialog.findViewById(R.id.txtNameOriginal);
            TextView txtNameNew =  confirmChangeDialog.findViewById(R.id.txtNameNew);
            Button btnSellAndTrade =  confirmChangeDialog.findViewById(R.id.btnSellAndTrade);
            TextView txtCancel =  confirmChangeDialog.findViewById(R.id.txtCancel);

            txtNameOriginal.setText(originalPlayerName);
            txtNameNew.setText(newPlayerName);

            // The listener runs before dismiss and is called without a null check, so callers must
            // pass a non-null one.
            btnSellAndTrade.setOnClickListener(v -> {
                listener.onButtonConfirmClick();
                confirmChangeDialog.dismiss();
            });

            txtCancel.setOnClickListener(v -> {
                listener.onButtonCancelClick();
                confirmChangeDialog.dismiss();
            });

            if (!confirmChangeDialog.isShowing()) {
                confirmChangeDialog.show();
            }
        }
    }

    /**
     * Mostrar decuadro de dialog para confirmar cambio de jugador
     * sin jugador a vender
     * @param playerRealm jugador nuevo
     * @param context contexto
     */
    public static void showConfirmEmptyChangeDialog(PlayerRealm playerRealm,Context context, PopupButtonsListener listener) {

        // Same guard and flow as showConfirmChangeDialog, but this layout names only the incoming
        // player, taken from the persisted PlayerRealm.
        if (confirmChangeDialog == null || (!confirmChangeDialog.isShowing())) {
            confirmChangeDialog = new AppCompatDialog(context, R.style.DialogStyleWhite); // try also DialogTheme
            confirmChangeDialog.setContentView(R.layout.dialog_confirm_change_empty);
            confirmChangeDialog.setCanceledOnTouchOutside(true);

            TextView txtNameNew =  confirmChangeDialog.findViewById(R.id.txtNameNew);
            Button btnSellAndTrade =  confirmChangeDialog.findViewById(R.id.btnSellAndTrade);
            TextView txtCancel =  confirmChangeDialog.findViewById(R.id.txtCancel);

            txtNameNew.setText(playerRealm.getFullName());

            btnSellAndTrade.setOnClickListener(v -> {
                listener.onButtonConfirmClick();
                confirmChangeDialog.dismiss();
            });

            txtCancel.setOnClickListener(v -> {
                listener.onButtonCancelClick();
                confirmChangeDialog.dismiss();
            });

            if (!confirmChangeDialog.isShowing()) {
                confirmChangeDialog.show();
            }
        }
    }

    /**
     * Mostrar decuadro de dialog para confirmar la venta de un jugador
     * @param player al que se esta intentando vender
     * @param context del activity
     */
    public static void showConfirmSellDialog(Player player,Context context, PopupButtonsListener listener) {

        // Uses the shared confirmation field, so it will not open while a change dialog is
        // showing; its layout names only the player being sold.
        if (confirmChangeDialog == null || (!confirmChangeDialog.isShowing())) {
            confirmChangeDialog = new AppCompatDialog(context, R.style.DialogStyleWhite); // try also DialogTheme
            confirmChangeDialog.setContentView(R.layout.dialog_confirm_sell);
            confirmChangeDialog.setCanceledOnTouchOutside(true);

            TextView txtNameOriginal =  confirmChangeDialog.findViewById(R.id.txtNameOriginal);
            Button btnSellAndTrade =  confirmChangeDialog.findViewById(R.id.btnSellAndTrade);
            TextView txtCancel =  confirmChangeDialog.findViewById(R.id.txtCancel);

            txtNameOriginal.setText(player.getFullName());

            btnSellAndTrade.setOnClickListener(v -> {
                listener.onButtonConfirmClick();
                confirmChangeDialog.dismiss();
            });

            txtCancel.setOnClickListener(v -> {
                listener.onButtonCancelClick();
                confirmChangeDialog.dismiss();
            });

            if (!confirmChangeDialog.isShowing()) {
                confirmChangeDialog.show();
            }
        }
    }

    /**
     * Quadro info.
     * @param title titulo
     * @param info mensaje
     * @param context contexto
     */
    public static void showInfoTeamDialog(String title, String info , Context context ,  PopupButtonsListener listener) {

        // No static guard: each call adds another dialog, even when an identical one is already
        // open. The listener argument is not called here.
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.DialogStyleWhite); // try also DialogTheme
        dialog.setContentView(R.layout.dialog_info_team);
        dialog.setCanceledOnTouchOutside(true);

        TextView txtTitle =  dialog.findViewById(R.id.txtTitle);
        TextView txtMessage =  dialog.findViewById(R.id.txtMessage);
        Button btnAccept =  dialog.findViewById(R.id.btnAccept);

        txtTitle.setText(title);
        txtMessage.setText(info);

        btnAccept.setOnClickListener(v -> dialog.dismiss());

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Quadro de cant buy
     * @param title titulo
     * @param info mensaje
     * @param context contexto
     */
    public static void showCantBuyDialog(String title, String info , Context context) {

        // Uses the default message layout and takes no listener, so the caller is not told when
        // the dialog closes.
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.DialogStyleWhite); // try also DialogTheme
        dialog.setContentView(R.layout.dialog_message_default);
        dialog.setCanceledOnTouchOutside(true);

        TextView txtTitle =  dialog.findViewById(R.id.txtTitle);
        TextView txtMessage =  dialog.findViewById(R.id.txtMessage);
        Button btnAccept =  dialog.findViewById(R.id.btnAccept);

        txtTitle.setText(title);
        txtMessage.setText(info);

        btnAccept.setOnClickListener(v -> dialog.dismiss());

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Quadro de estado api
     * @param info mensaje
     * @param context contexto
     */
    public static void showStatusApiDialog(String info , Context context, PopupButtonsListener listener) {

        // Title-less layout; like the other message dialogs it is not protected against
        // duplicates.
        AppCompatDialog dialog = new AppCompatDialog(context, R.style.DialogStyleWhite); // try also DialogTheme
        dialog.setContentView(R.layout.dialog_message_no_title);
        dialog.setCanceledOnTouchOutside(true);

        TextView txtMessage =  dialog.findViewById(R.id.txtMessage);
        Button btnAccept =  dialog.findViewById(R.id.btnAccept);

        txtMessage.setText(info);

        // The dialog is dismissed before the listener runs, so confirm fires with the dialog
        // already closed. An outside tap closes it without calling confirm.
        btnAccept.setOnClickListener(v -> {
            dialog.dismiss();
            listener.onButtonConfirmClick();
        });

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Mostrar decuadro de dialog de nueva competicion
     * @param context contexto
     */
    public static void showNewCompetitionDialog(Competition competition ,Context context, SuperManagerPreferences preferences,  PopupButtonsListener listener) {

        // While a new-competition dialog is open, further calls are ignored even if they pass a
        // different competition.
        if (newCompetitionDialog == null || (!newCompetitionDialog.isShowing())) {
            newCompetitionDialog = new AppCompatDialog(context, R.style.DialogStyleWhite); // try also DialogTheme
            newCompetitionDialog.setContentView(R.layout.dialog_new_competition);
            newCompetitionDialog.setCanceledOnTouchOutside(true);

            ImageView imgCompetition =  newCompetitionDialog.findViewById(R.id.imgCompetition);
            Button btnConfirm =  newCompetitionDialog.findViewById(R.id.btnConfirm);
            TextView txtCancel =  newCompetitionDialog.findViewById(R.id.txtCancel);
            CheckBox cbNotShowAgain =  newCompetitionDialog.findViewById(R.id.cbNotShowAgain);
            TextView txtInfoNewCompetition =  newCompetitionDialog.findViewById(R.id.txtInfoNewCompetition);
            TextView txtTitleNewCompetition =  newCompetitionDialog.findViewById(R.id.txtTitleNewCompetition);

            String competitionName = competition.getName();
            // The title resource is formatted with the competition name as its single argument.
            txtTitleNewCompetition.setText(context.getString(R.string.new_competition_title,competitionName));
            txtInfoNewCompetition.setText(competition.getMessagePopUp());

            // Shows img_logo while the image loads and again if loading fails, center-cropped into
            // the view.
            Glide.with(context).load(competition.getUrlImage())
                    .centerCrop().error(R.drawable.img_logo)
                    .placeholder(R.drawable.img_logo).into(imgCompetition);

            // Confirm ignores the checkbox; only the cancel path saves the do-not-show-again
            // choice.
            btnConfirm.setOnClickListener(v -> {
                listener.onButtonConfirmClick();
                newCompetitionDialog.dismiss();
            });

            txtCancel.setOnClickListener(v -> {
                listener.onButtonCancelClick();

                // The preference is written after the cancel callback and only when the box is
                // ticked; an outside tap skips both.
                if (cbNotShowAgain.isChecked()) {
                    preferences.setNotShowAgain();
                }

                newCompetitionDialog.dismiss();
            });

            if (!newCompetitionDialog.isShowing()) {
                newCompetitionDialog.show();
            }
        }
    }

}
