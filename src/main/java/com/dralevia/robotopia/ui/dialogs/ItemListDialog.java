/*
 * Keeps a key-to-item map and rebuilds its scrolling list from that map on every show. Subclasses
 * supply the top bar contents and the per-key row building, and callers fill the map with addItem
 * before the dialog is shown.
 */
package com.dralevia.robotopia.ui.dialogs;

import app.ads.NamedColor;
import app.ads.Opacity;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.dralevia.robotopia.utils.SpriteFactory;

public abstract class ItemListDialog<K, V> extends BaseDialog {

	private final ObjectMap<K, V> itemsMap = new ObjectMap<>();

	protected final Table contentTable, topTable;

	private final Table scrollPaneWrapperTable;
	private final Table itemsScrollTable;
	private final ScrollPane itemsScrollPane;

	public ItemListDialog() {
		setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.LIGHT_BROWN));

		contentTable = new Table();
		topTable = new Table();

		scrollPaneWrapperTable = new Table();

		itemsScrollTable = new Table();
		itemsScrollPane = new ScrollPane(itemsScrollTable);
		itemsScrollTable.top();

		scrollPaneWrapperTable.add(itemsScrollPane).grow();

		contentTable.add(scrollPaneWrapperTable).grow();

		// Runs inside this base constructor, so a subclass's own field initialisers have not run
		// yet when buildTopBar executes; the close button is appended after whatever it adds.
		buildTopBar();

		topTable.add(getCloseButton());
		topTable.setBackground(SpriteFactory.getDrawableWithAlphaAndTint("ui-white-square-filled", Opacity.OPACITY_100, NamedColor.GREY));
		add(topTable).growX().row();

		add(contentTable).grow();
	}

	abstract void buildTopBar();

	@Override
	public void show () {
		super.show();

		itemsScrollTable.clearChildren();
		// Keys come from an ObjectMap, whose iteration order is not insertion order, so buildList
		// has to sort them if order matters.
		buildList(itemsMap.keys().toArray(), itemsScrollTable);
	}

	abstract void buildList (Array<K> keys, Table itemsTable);

	public void addItem(K key, V item) {
		// A repeated key replaces the earlier item, and items added while the dialog is open
		// appear only on the next show.
		itemsMap.put(key, item);
	}

	public boolean containsKey(K key) {
		return itemsMap.containsKey(key);
	}

	public V getItem(K purchaseKey) {
		return itemsMap.get(purchaseKey);
	}

	public ObjectMap<K, V> getItemsMap() {
		return itemsMap;
	}
}
