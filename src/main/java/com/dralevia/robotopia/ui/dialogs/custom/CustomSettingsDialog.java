/*
 * Builds a slide-in settings panel as a scene2d table of stacked segments: a header with a close
 * button, a tappable username box, a link-account button, music, sound and notification toggles, a
 * language selector and a grid of community buttons. Each button's ClickListener calls into the
 * GameApp services (dialog manager, audio, save data, notification manager). The constructor lays
 * everything out and then registers the panel with EventManager, so that SupportNewMessageEvent
 * reaches onNewMessages. show and hide slide the panel horizontally by its preferred width. The
 * notification badges combine a local support-message counter with the player's claim count.
 */
package com.dralevia.robotopia.ui.dialogs.custom;

import app.ads.ButtonFactory;
import app.ads.LabelFactory;
import app.ads.NamedColor;
import app.ads.Palette;
import app.ads.UiFactory;
import app.ads.WrappingLabel;

import app.assets.GameResourceManager;

import app.text.Language;
import app.text.LocalizationKey;

import app.ui.widgets.BadgedButton;
import app.ui.widgets.NotifiableButton;
import app.ui.widgets.ToggleButton;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Scaling;
import com.dralevia.robotopia.events.EventHandler;
import com.dralevia.robotopia.events.EventManager;
import com.dralevia.robotopia.events.IObserver;
import com.dralevia.robotopia.events.SettingsSfxToggleEvent;
import com.dralevia.robotopia.events.SupportNewMessageEvent;
import com.dralevia.robotopia.events.analytics.SoundMuteEvent;
import com.dralevia.robotopia.managers.AuthenticationManager;
import com.dralevia.robotopia.ui.buttons.LanguageSelectorButton;
import com.dralevia.robotopia.ui.buttons.NotificationButton;
import com.dralevia.robotopia.utils.SpriteFactory;
import com.dralevia.robotopia.utils.TimedBackgroundGroup;

import app.platform.GameApp;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class CustomSettingsDialog extends TimedBackgroundGroup implements IObserver {

	private NotifiableButton inboxButton;
	/**
	 * Support messages counted since the support button was last clicked; updateNotificationCount
	 * adds this counter to the claim count for the HUD badge.
	 */
	private int messages = 0;
	private WrappingLabel usernameLabel;

	public CustomSettingsDialog () {
		super(SpriteFactory.getDrawable("ui-dialog-background"));

		setTouchable(Touchable.enabled);

		construct();

		// Registration comes after construct, so supportButton already exists when onNewMessages
		// first runs.
		EventManager.getInstance().registerObserver(this);
	}

	private LanguageSelectorButton langChangeButton;
	private TimedBackgroundGroup userEditTable;

	private void construct () {
		userEditTable = constructUsernameSegment();
		Table upperPart = constructSettingsSegment();
		Table linkAccount = constructLinkAccountSegment();
		Table musicAndNotification = constructMusicAndNotificationSegment();
		Table language = constructLanguageSegment();
		Table community = constructCommunitySegment();

		// These defaults apply to every segment; the header row below overrides the side padding
		// to sit nearer the edges.
		top().right().padTop(10).padBottom(38).defaults().padLeft(36F).padRight(72F).growX();
		add(upperPart).height(140).padLeft(10).padRight(0);
		row();
		add(userEditTable).height(84).spaceTop(36F);
		row();
		add(linkAccount).height(114).minWidth(512).spaceTop(34);
		row();
		add(musicAndNotification).spaceTop(60);
		row();
		add(language).height(114).minWidth(512).spaceTop(60);
		row();
		add(community).spaceTop(34);
	}

	/**
	 * Assigned in constructCommunitySegment and read again by onNewMessages to update its badge.
	 */
	private BadgedButton supportButton;

	private Table constructCommunitySegment () {
		supportButton = UiFactory.createIconBlueButton("ui-support-icon");

		supportButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				// Opening support clears the local counter, so the HUD badge drops to the claim
				// count alone. For example, with 3 messages and 2 claims the badge goes from 5 to
				// 2.
				messages = 0;
				supportButton.setNotification(0);

				int unclaimedMessages = GameApp.getServices().getPlayerData().getClaims().size;

				NotificationButton showSettingsButton = GameApp.getServices().getHud().getShowSettingsButton();
				showSettingsButton.setNotification(unclaimedMessages);

				GameApp.getServices().getDialogManager().openSupport();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		Actor communityButton = UiFactory.createIconBlueButton("ui-community-icon");
		communityButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getDialogManager().openCommunity();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		inboxButton = UiFactory.createBlueButton(LocalizationKey.INBOX);

		inboxButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

				int inboxSize = GameApp.getServices().getPlayerData().getClaims().size;

				// With an empty inbox, a tooltip anchored to the inbox button appears instead of
				// the inbox dialog.
				if (inboxSize == 0) {
					GameApp.getServices().getTooltipManager().showInboxNoMessagesTooltip(inboxButton);
				} else {
					GameApp.getServices().getDialogManager().openInbox();
				}
			}
		});

		NotifiableButton radioLogsButton = UiFactory.createBlueButton(LocalizationKey.RADIO_LOGS);
		radioLogsButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

				// Same pattern as the inbox: with no read radio logs, a message dialog replaces
				// the radio logs dialog.
				if (GameApp.getServices().getPlayerData().getReadRadioLogs().size == 0) {
					GameApp.getServices().getDialogManager().showMessage(LocalizationKey.NO_RADIO_LOGS);
				} else {
					GameApp.getServices().getDialogManager().openRadioLogs();
				}
			}
		});

		Table communitySegment = new TimedBackgroundGroup();
		// Two columns: the support and community icons share the first row, while inbox and radio
		// logs each span both columns.
		communitySegment.defaults().space(34).height(114).expandX();

		communitySegment.add(supportButton).width(160).left();
		communitySegment.add(communityButton).width(160).right();
		communitySegment.row();
		communitySegment.add(inboxButton).fillX().colspan(2);
		communitySegment.row();
		communitySegment.add(radioLogsButton).fillX().colspan(2);

		return communitySegment;
	}

	private Table constructLanguageSegment () {
		// The selector starts from the saved language; later changes arrive through setLanguage.
		Language userLanguage = GameApp.getServices().getSaveManager().getSaveData().getLanguage();

		langChangeButton = new LanguageSelectorButton();
		langChangeButton.setLanguage(userLanguage);
		langChangeButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getDialogManager().openLanguageSelect();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		return langChangeButton;
	}

	private Table constructLinkAccountSegment () {
		NotifiableButton linkAccount = UiFactory.createBlueButton(LocalizationKey.DIALOG_SETTINGS_LINK_ACCOUNT);
		linkAccount.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getDialogManager().openLinkAccount();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		return linkAccount;
	}

	private Table constructMusicAndNotificationSegment () {
		ToggleButton musicToggle = new ToggleButton(LocalizationKey.DIALOG_SETTINGS_MUSIC);
		ToggleButton soundToggle = new ToggleButton(LocalizationKey.DIALOG_SETTINGS_SOUND);
		ToggleButton notificationToggle = new ToggleButton(LocalizationKey.DIALOG_SETTINGS_NOTIF);

		// Each toggle is seeded from saved state so the panel reflects the current settings when
		// it first appears.
		musicToggle.setToggled(GameApp.getServices().getSaveManager().getSaveData().isMusicOn());
		soundToggle.setToggled(GameApp.getServices().getSaveManager().getSaveData().isSoundOn());
		notificationToggle.setToggled(GameApp.getServices().getSaveManager().getSaveData().isNotifOn());

		musicToggle.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

				// The toggle state is written to save data, and its inverse is passed to audio as
				// the mute flag.
				GameApp.getServices().getSaveManager().getSaveData().setMusicOn(musicToggle.isToggled());
				GameApp.getServices().getAudio().setMusicMute(!musicToggle.isToggled());

				// The mute analytics event fires only when music is switched off, and always with
				// origin GAME.
				if (!musicToggle.isToggled()) {
					SoundMuteEvent event1 = EventManager.getInstance().obtainEvent(SoundMuteEvent.class);
					event1.setOrigin(SoundMuteEvent.Origin.GAME);
					EventManager.getInstance().fireEvent(event1);
				}
			}
		});

		soundToggle.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

				GameApp.getServices().getSaveManager().getSaveData().setSoundOn(soundToggle.isToggled());
				GameApp.getServices().getAudio().setSfxMute(!soundToggle.isToggled());

				// Unlike the music toggle, this event fires in both directions and carries the new
				// sound state.
				SettingsSfxToggleEvent settingsSfxToggleEvent = EventManager.getInstance().obtainEvent(SettingsSfxToggleEvent.class);
				settingsSfxToggleEvent.setSfx(soundToggle.isToggled());
				EventManager.getInstance().fireEvent(settingsSfxToggleEvent);
			}
		});

		notificationToggle.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);

				// The saved flag and the notification manager are updated together so they stay in
				// step.
				GameApp.getServices().getSaveManager().getSaveData().setNotifOn(notificationToggle.isToggled());
				GameApp.getServices().getNotificationManager().setEnabled(notificationToggle.isToggled());
			}
		});

		Table group = new Table();
		group.defaults().space(34);
		group.add(musicToggle).growX();
		group.row();
		group.add(soundToggle).growX();
		group.row();
		group.add(notificationToggle).growX();

		return group;
	}

	private Table constructSettingsSegment () {
		Label label = LabelFactory.createFull(LocalizationKey.DIALOG_SETTINGS_TITLE, LabelFactory.FontSize.SIZE_50, GameResourceManager.FontType.BOLD, Palette.WHITE);
		// left alignment
		label.setAlignment(8);
		Actor exitButton = ButtonFactory.closeButton();
		exitButton.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getDialogManager().closeSettingsPanel();

				GameApp.getServices().getAudio().postGlobalEvent(1584507803L);
			}
		});

		// The header reuses TimedBackgroundGroup with a tinted header drawable; the label grows to
		// push the close button to the right edge.
		TimedBackgroundGroup upper = new TimedBackgroundGroup(SpriteFactory.getDrawableWithTint("ui-dialog-header", NamedColor.CADET_BLUE));
		upper.padLeft(36).padRight(32);
		upper.add(label).growX();
		upper.add(exitButton).padRight(40);

		return upper;
	}

	private TimedBackgroundGroup constructUsernameSegment () {
		usernameLabel = LabelFactory.createFull(LocalizationKey.DIALOG_SETTINGS_USERNAME, LabelFactory.FontSize.SIZE_40, GameResourceManager.FontType.ITALIC, Palette.DARK_SLATE_GRAY);

		usernameLabel.setWrap(true);

		Image editButton = new Image(SpriteFactory.getDrawable("ui-edit-text-icon"), Scaling.fit);

		TimedBackgroundGroup bg = new TimedBackgroundGroup(SpriteFactory.getDrawable("ui-white-squircle-24"));
		// The whole squircle, not just the edit icon, is the click target. Authenticated users go
		// to username editing; everyone else is sent to account linking. It posts a different
		// audio event from the other buttons.
		bg.addListener(new ClickListener() {
			@Override
			public void clicked (InputEvent event, float x, float y) {
				super.clicked(event, x, y);
				GameApp.getServices().getAudio().postGlobalEvent(3202316517L);

				if (AuthenticationManager.isAuthenticated()) {
					GameApp.getServices().getDialogManager().openEditUsername();
				} else {
					GameApp.getServices().getDialogManager().openLinkAccount();
				}
			}
		});

		bg.pad(18F, 20F, 16F, 18F).defaults().space(16);

		bg.add(usernameLabel).padBottom(10).growX();
		bg.add(editButton).size(50);

		return bg;
	}

	/**
	 * The HUD settings button moves to y 1280 over 0.1 s while the panel slides right by its
	 * preferred width over 0.05 s. The runnable runs only after the slide ends. Clearing both
	 * actors' actions first keeps a pending show or hide from stacking another move.
	 */
	public void hide (Runnable runnable) {
		Actor showSettingsButton = GameApp.getServices().getHud().getShowSettingsButton();
		showSettingsButton.clearActions();

		showSettingsButton.addAction(Actions.moveTo(showSettingsButton.getX(), 1280.0F, 0.1f));

		clearActions();

		addAction(Actions.sequence(
			Actions.moveBy(getPrefWidth(), 0, 0.05F),
			Actions.run(runnable)
		));
	}

	/**
	 * New counts add to the running total instead of replacing it, then both HUD and inbox badges
	 * are recomputed.
	 */
	@EventHandler
	public void onNewMessages (SupportNewMessageEvent event) {
		messages += event.getNewMessages();
		supportButton.setNotification(messages);

		updateNotificationCount();
	}

	/**
	 * The localized placeholder is shown when the player is not authenticated or the username is
	 * null. Otherwise the username is passed through COMMON_TEXT.
	 */
	public void setUsername (String username) {
		if (!AuthenticationManager.isAuthenticated()) {
			usernameLabel.setTextSource(LocalizationKey.DIALOG_SETTINGS_USERNAME);
			return;
		}

		if (username == null) {
			usernameLabel.setTextSource(LocalizationKey.DIALOG_SETTINGS_USERNAME);
			return;
		}

		usernameLabel.setTextSource(LocalizationKey.COMMON_TEXT, username);
	}

	/**
	 * The username is refreshed from save data on every show. Both show and hide use a relative
	 * moveBy of the preferred width, so calls must alternate to keep the panel returning to the
	 * same place.
	 */
	public void show () {
		setUsername(GameApp.getServices().getSaveManager().getSaveData().getUsername());
		clearActions();

		addAction(Actions.moveBy(-getPrefWidth(), 0, 0.05F));
	}

	/**
	 * This returns silently while the HUD button or the inbox button does not exist yet. Otherwise
	 * the HUD badge is messages plus claims and the inbox badge is claims only; for example, 3
	 * messages and 2 claims give 5 and 2.
	 */
	public void updateNotificationCount () {
		int unclaimedMessages = GameApp.getServices().getPlayerData().getClaims().size;

		NotificationButton showSettingsButton = GameApp.getServices().getHud().getShowSettingsButton();

		if (showSettingsButton == null) return;

		if (inboxButton == null) return;

		showSettingsButton.setNotification(messages + unclaimedMessages);

		inboxButton.setNotification(unclaimedMessages);
	}

	/**
	 * Keeps the selector in step after a language is chosen elsewhere; it relies on construct
	 * having created the button.
	 */
	public void setLanguage (Language language) {
		langChangeButton.setLanguage(language);
	}
}
