/*
 * Tells the player there is a server connection problem. A wrapped, centred message sits in a
 * white rounded box that grows to fill the space, with a confirm button below it. Clicking the
 * button posts a global audio event and hides the dialog.
 */
package app.ui.dialogs;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.Palette;
import app.assets.GameResourceManager;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import app.text.LocalizationKey;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.dralevia.robotopia.ui.dialogs.AccountDialog;
import com.dralevia.robotopia.ui.dialogs.BaseDialog;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

public class ServerConnectionIssueDialog extends BaseDialog implements AccountDialog {
    public ServerConnectionIssueDialog() {
        setDialogTitle(LocalizationKey.SERVER_CONNECTION_ISSUE);

        Label titleLabel = LabelFactory.createFull(LocalizationKey.SERVER_CONNECTION_ISSUE_LONG,
                LabelFactory.FontSize.SIZE_50,
                GameResourceManager.FontType.BOLD,
                Palette.DARK_SLATE_GRAY);
        titleLabel.setAlignment(Align.center);
        // Wrapping lets the long message break over several lines inside the box instead of
        // widening it.
        titleLabel.setWrap(true);

        Table holderTable = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-white-squircle-24"));
        holderTable.add(titleLabel).pad(50).grow();

        Actor okButton = ButtonFactory.colorButton("ui-main-blue-button",
                LocalizationKey.GOT_IT,
                LabelFactory.FontSize.SIZE_50, Palette.WHITE);

        okButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
                ServerConnectionIssueDialog.this.hide();
            }
        });

        setPrefSize(1151, 772);

        setupSmallDialog();

        // Padding of 63/136/65/136 (top, left, bottom, right) insets all content, and top()
        // anchors it to the upper edge.
        pad(63, 136, 65, 136).top();

        // Blank 154-unit row that keeps the message box below the top area.
        add().height(154).row();
        // The message box grows to fill the space the fixed rows leave.
        add(holderTable).grow().row();
        // minWidth keeps the button at least 588 wide even if its text is shorter.
        add(okButton).height(114).minWidth(588).padTop(56);
    }
}
