/*
 * Draws a two-page quest journal whose chapters and quests are JSON objects read fresh from
 * ClientProgressionState on each query, and lets the player select, filter, search and pin quests.
 * A pose scale from QuestScreenScale is applied to all drawing, so layout and widgets use logical
 * coordinates, and each mouse event is converted to logical coordinates before dispatch. The
 * filtered quest list is cached and rebuilt lazily by refreshVisible whenever visibleDirty is set:
 * by filter or chapter changes, and every ten ticks to pick up state pushed from the server. In a
 * compact layout only one page is shown at a time, chosen by compactDetails, and the widgets are
 * rebuilt whenever that choice flips. Chapter and filter choices are written back to the client
 * config on close.
 */
package com.obtelix.vanillaprogression.client.screen;

import com.google.gson.JsonObject;
import com.mojang.blaze3d.platform.InputConstants;
import com.obtelix.vanillaprogression.client.ClientProgressionState;
import com.obtelix.vanillaprogression.client.config.ClientConfig;
import com.obtelix.vanillaprogression.client.config.ClientConfigManager;
import com.obtelix.vanillaprogression.client.network.ClientProgressionNetworking;
import com.obtelix.vanillaprogression.client.ui.JournalTextColors;
import com.obtelix.vanillaprogression.client.ui.JournalTextRenderer;

import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class ProgressionScreen extends Screen {
	/**
	 * ARGB fill drawn over the whole physical screen before the scale is pushed, so it also
	 * darkens the area around the journal.
	 */
	private static final int DIM_WORLD=0x663B291C;

	private String selectedChapter;
	/**
	 * An empty string means no quest is selected; refreshVisible resets it to empty when no quest
	 * passes the filters.
	 */
	private String selectedQuest="";
	private String search;
	private boolean incompleteOnly;
	private boolean activeOnly;
	/**
	 * Only consulted when the layout is compact: true shows the details page in place of the index
	 * page and its controls.
	 */
	private boolean compactDetails;

	private JournalLayout layout;
	private QuestScreenScale screenScale;
	private PaperSearchBox searchBox;
	private QuestIndexWidget questIndex;
	private QuestDetailsPanel detailsPanel;
	/**
	 * Visible quests of the selected chapter after all filters; render, clicks, scrolling and
	 * arrow-key moves all index into this list.
	 */
	private List<JsonObject> cachedVisible=List.of();
	private boolean visibleDirty=true;

	/**
	 * Vertical positions set by buildIndexControls and reused by renderIndexPage; they are only
	 * refreshed while the index page is built, which is also the only time that page is drawn.
	 */
	private int categoryTop;
	private int categoryRows;
	private int chapterNavBottom;
	private int searchTop;
	private int filterTop;
	private int listTop;
	private int refreshTicks;
	/**
	 * Fractional count of completed quests shown by the progress bar, stepped toward the real
	 * count in tick.
	 */
	private float animatedChapterComplete;
	/**
	 * Raw, unscaled mouse position, handed to the quest index alongside the logical one.
	 */
	private int physicalMouseX;
	private int physicalMouseY;

	/**
	 * Restores the last chapter, search and filters from the config; the chapter is checked
	 * against the loaded chapters later, in init.
	 */
	public ProgressionScreen(){
		super(Component.translatable("screen.vanillaprogression.title"));
		ClientConfig config=ClientConfigManager.config();
		selectedChapter=config.selectedChapter;
		search=config.searchQuery;
		incompleteOnly=config.incompleteOnly;
		activeOnly=config.activeOnly;
	}

	/**
	 * Runs on first open and again on every resize. The scale is computed first because the layout
	 * and all widget positions are in logical (scaled) coordinates. The completion animation is
	 * clamped only downward, so a new screen climbs from zero while a resize keeps the current
	 * progress. The quest index and details panel are made once per screen, so a rebuild keeps
	 * their scroll.
	 */
	@Override
	protected void init(){
		screenScale=QuestScreenScale.calculate(this.width,this.height,
			ClientConfigManager.config().questScreenScale);
		layout=JournalLayout.calculate(screenScale.logicalWidth(),screenScale.logicalHeight());
		// Must run before widgets are built, since the navigation entries and completion counts
		// read selectedChapter.
		validateChapter();
		if(questIndex==null) questIndex=new QuestIndexWidget(font,this::selectQuest,this::togglePin);
		if(detailsPanel==null) detailsPanel=new QuestDetailsPanel(font,this::togglePin);
		animatedChapterComplete=Math.min(animatedChapterComplete,chapterCompleted());
		buildWidgets();
		// Only recomputes when the list is marked dirty, which it is on first open.
		refreshVisible();
	}

	private void buildWidgets(){
		// Close button pinned 28 px in from the right edge; its highlight supplier is always
		// false.
		this.addRenderableWidget(new PaperToggleWidget(font,layout.left()+layout.width()-28,
			layout.top()+3,20,17,Component.translatable("screen.vanillaprogression.close"),()->false,this::onClose));

		if(layout.compact()){
			// The label is fixed when the widget is built and names the page the button switches
			// to, so the rebuild inside the handler is what updates it.
			this.addRenderableWidget(new PaperToggleWidget(font,layout.left()+layout.width()-118,
				layout.top()+3,86,17,Component.translatable(compactDetails?
					"screen.vanillaprogression.quest_index":
					"screen.vanillaprogression.quest_details"),()->compactDetails,()->{
					compactDetails=!compactDetails;
					play(SoundEvents.BOOK_PAGE_TURN,1.05F);
					rebuildWidgets();
				}));
		}

		// Chapter navigation and the search and filter controls belong to the index page, so they
		// are skipped while compact mode shows details.
		if(!layout.compact()||!compactDetails){
			buildChapterNavigation();
			buildIndexControls();
		}
	}

	private void buildChapterNavigation(){
		List<JsonObject> chapters=ClientProgressionState.chapters();
		int chapterNavLeft=layout.leftPageLeft()+10;
		int chapterNavRight=layout.leftPageRight()-10;
		int chapterNavTop=layout.top()+27;
		int availableWidth=Math.max(1,chapterNavRight-chapterNavLeft);
		int columnGap=10;
		int minimumEntryWidth=layout.compact()?128:135;
		// Two columns only when two minimum-width entries plus the gap fit: with 280 px and a 135
		// px minimum, 135*2+10 = 280 gives two entries of (280-10)/2 = 135 px, while 279 px gives
		// one 279 px column.
		int columns=availableWidth>=minimumEntryWidth*2+columnGap?2:1;
		int entryWidth=Math.max(1,(availableWidth-columnGap*(columns-1))/columns);
		int entryHeight=layout.compact()?18:20;
		int rowGap=layout.compact()?1:2;

		for(int index=0;index<chapters.size();index++){
			JsonObject chapter=chapters.get(index);
			String id=text(chapter,"id");
			// Chapters fill row by row, left to right.
			int row=index/columns;
			int column=index%columns;
			int x=chapterNavLeft+column*(entryWidth+columnGap);
			int y=chapterNavTop+row*(entryHeight+rowGap);
			// The state lambdas are evaluated at draw time, so selection, lock and completion
			// changes show without a rebuild; a chapter counts as complete only when it has at
			// least one quest and all are completed.
			this.addRenderableWidget(new ChapterNavEntryWidget(font,x,y,entryWidth,entryHeight,
				Component.translatable(text(chapter,"title")),icon(chapter),()->selectedChapter.equals(id),
				()->isChapterLocked(id),
				()->chapterCompleted(id)>=chapterQuests(id).size()&&!chapterQuests(id).isEmpty(),
				()->chapterCompleted(id),()->chapterQuests(id).size(),()->selectChapter(id)));
		}

		// Ceiling division: 5 chapters in 2 columns give 3 rows, so the bottom is top + 3*20 + 2*2
		// = top + 64 in the full layout; with no chapters it equals the top.
		int chapterRows=(chapters.size()+columns-1)/columns;
		this.chapterNavBottom=chapterNavTop+chapterRows*entryHeight+Math.max(0,chapterRows-1)*rowGap;
	}

	private void buildIndexControls(){
		int pageLeft=layout.leftPageLeft()+7;
		int pageRight=layout.leftPageRight()-7;
		int pageWidth=Math.max(80,pageRight-pageLeft);
		boolean dense=layout.compact()||layout.tight();
		int categoryHeight=dense?14:18;
		int categoryStep=dense?15:19;
		// A single row, holding only the auto-pin toggle; searchTop depends on this count.
		categoryRows=1;
		categoryTop=chapterNavBottom+(dense?3:7);
		this.addRenderableWidget(new PaperToggleWidget(font,pageLeft,categoryTop,pageWidth,categoryHeight,
			()->Component.translatable(ClientProgressionState.autoPin()?
				"screen.vanillaprogression.auto_pin_on":
				"screen.vanillaprogression.auto_pin_off"),ClientProgressionState::autoPin,()->{
				// Sends the flipped value to the server instead of changing local state directly.
				ClientProgressionNetworking.setAutoPin(!ClientProgressionState.autoPin());
				play(SoundEvents.BOOK_PUT,ClientProgressionState.autoPin()?0.85F:1.25F);
			}));

		searchTop=categoryTop+categoryRows*categoryStep+(dense?1:3);
		// Shifted 22 px right to leave room for the search icon that renderIndexPage draws at
		// pageLeft+4, and never narrower than 30 px.
		searchBox=new PaperSearchBox(font,pageLeft+22,searchTop+3,Math.max(30,pageWidth-25),
			dense?12:16,Component.translatable("screen.vanillaprogression.search_description"));
		searchBox.setHint(Component.translatable("screen.vanillaprogression.search_description"));
		searchBox.setValue(search);
		// Every edit stores the text and marks the list dirty, which also resets the index scroll.
		searchBox.setResponder(value->{
			search=value;
			markVisibleDirty();
		});
		this.addRenderableWidget(searchBox);

		filterTop=searchTop+(dense?17:22);
		int filterHeight=dense?15:18;
		// The reset button takes a quarter of the page, clamped to 44..82 px, and the two toggles
		// split the rest less 4 px of gaps: a 240 px page gives 60 px for reset and (240-60-4)/2 =
		// 88 px per toggle.
		int resetWidth=Math.min(82,Math.max(44,pageWidth/4));
		int toggleWidth=Math.max(1,(pageWidth-resetWidth-4)/2);
		this.addRenderableWidget(new PaperToggleWidget(font,pageLeft,filterTop,toggleWidth,filterHeight,
			Component.translatable("screen.vanillaprogression.incomplete"),()->incompleteOnly,()->{
			incompleteOnly=!incompleteOnly;
			markVisibleDirty();
			play(SoundEvents.BOOK_PUT,1.25F);
		}));
		this.addRenderableWidget(new PaperToggleWidget(font,pageLeft+toggleWidth+2,filterTop,toggleWidth,filterHeight,
			Component.translatable("screen.vanillaprogression.active"),()->activeOnly,()->{
			activeOnly=!activeOnly;
			markVisibleDirty();
			play(SoundEvents.BOOK_PUT,1.15F);
		}));
		this.addRenderableWidget(new PaperToggleWidget(font,pageRight-resetWidth,filterTop,resetWidth,filterHeight,
			Component.translatable("screen.vanillaprogression.reset_filters"),()->false,this::resetFilters));
		// The quest list starts below the filter row; renderIndexPage sizes the index from here
		// down to the page bottom.
		listTop=filterTop+(dense?18:22);
	}

	@Override
	public void tick(){
		super.tick();
		long target=chapterCompleted();
		if(animatedChapterComplete>target) animatedChapterComplete=target;
		else if(animatedChapterComplete<target)
			animatedChapterComplete=Math.min(target,animatedChapterComplete+0.12F);
		// Sets the flag directly rather than through markVisibleDirty, so the periodic refresh
		// keeps the player's scroll position.
		if(++refreshTicks>=10){
			refreshTicks=0;
			visibleDirty=true;
		}
	}

	@Override
	public void extractRenderState(GuiGraphicsExtractor graphics,int mouseX,int mouseY,float partialTick){
		physicalMouseX=mouseX;
		physicalMouseY=mouseY;
		int logicalMouseX=screenScale.logicalX(mouseX);
		int logicalMouseY=screenScale.logicalY(mouseY);
		refreshVisible();
		// Drawn before the scale so the dim uses physical screen coordinates.
		graphics.fill(0,0,this.width,this.height,DIM_WORLD);
		graphics.pose().pushMatrix();
		graphics.pose().scale(screenScale.value(),screenScale.value());
		renderJournal(graphics);
		renderHeader(graphics);
		// In the full layout both pages are drawn; in compact mode exactly one, chosen by
		// compactDetails.
		if(!layout.compact()||!compactDetails) renderIndexPage(graphics,logicalMouseX,logicalMouseY);
		if(!layout.compact()||compactDetails) renderDetailsPage(graphics,logicalMouseX,logicalMouseY);
		// Widgets are drawn after the pages so they sit on top, and get logical mouse coordinates
		// because they are under the scaled pose.
		super.extractRenderState(graphics,logicalMouseX,logicalMouseY,partialTick);
		graphics.pose().popMatrix();
	}

	private void renderJournal(GuiGraphicsExtractor graphics){
		GuiTextureSlices.paperShadow(graphics,layout.left(),layout.top(),layout.width(),layout.height());
		// The compact journal is a single left-page sprite across the full width; otherwise two
		// pages with a spine between them, inset 2 px top and bottom.
		if(layout.compact()){
			GuiTextureSlices.sprite(graphics,GuiTextureSlices.LEFT_PAGE,layout.left(),layout.top(),
				layout.width(),layout.height());
		}else{
			GuiTextureSlices.sprite(graphics,GuiTextureSlices.LEFT_PAGE,layout.left(),layout.top(),
				layout.spineLeft()-layout.left(),layout.height());
			GuiTextureSlices.sprite(graphics,GuiTextureSlices.RIGHT_PAGE,layout.spineRight(),layout.top(),
				layout.left()+layout.width()-layout.spineRight(),layout.height());
			GuiTextureSlices.sprite(graphics,GuiTextureSlices.SPINE,layout.spineLeft(),layout.top()+2,
				layout.spineRight()-layout.spineLeft(),layout.height()-4);
		}
	}

	private void renderHeader(GuiGraphicsExtractor graphics){
		// The book title gets a quarter of the journal width, clamped to 42..160 px, and is cut to
		// fit.
		int mainTitleMaxWidth=Math.max(42,Math.min(160,layout.width()/4));
		String mainTitle=font.plainSubstrByWidth(this.title.getString(),
			mainTitleMaxWidth);
		graphics.text(font,mainTitle,layout.left()+15,layout.top()+6,
			JournalTextColors.DARK_INK,false);

		JsonObject chapter=selectedChapterObject();
		Component chapterTitle=chapter==null?Component.empty():
			Component.translatable(text(chapter,"title"));
		// Clamped to 1 to avoid dividing by zero in the percentages, so an empty chapter reads 0
		// of 1; 3 of 8 gives 3*100/8 = 37%.
		int chapterTotal=Math.max(1,chapterQuests().size());
		int chapterComplete=chapterCompleted();
		int overallComplete=(int)ClientProgressionState.quests().stream()
			.filter(quest->"completed".equals(text(quest,"state"))).count();
		int overallTotal=Math.max(1,ClientProgressionState.quests().size());

		// Used only by compact layouts, where the chapter title and progress share the single page
		// to the right of the book title.
		int leftBoundary=layout.left()+15+mainTitleMaxWidth+8;
		int rightContentLeft=layout.compact()?leftBoundary:layout.rightPageLeft()+12;
		int rightContentRight=Math.max(rightContentLeft+8,
			layout.rightPageRight()-26);
		int rightPageCenterX=rightContentLeft+(rightContentRight-rightContentLeft)/2;
		int rightContentWidth=Math.max(8,rightContentRight-rightContentLeft);

		String selectedTitle=font.plainSubstrByWidth(chapterTitle.getString(),rightContentWidth);
		JournalTextRenderer.centeredOutlined(graphics,font,selectedTitle,
			rightPageCenterX,layout.top()+4,JournalTextColors.DARK_INK,JournalTextColors.LIGHT_OUTLINE);
		Component progressComponent=Component.translatable(
			"screen.vanillaprogression.header_progress",chapterComplete,chapterTotal,
			chapterComplete*100/chapterTotal,overallComplete,overallTotal,
			overallComplete*100/overallTotal);
		String progressText=font.plainSubstrByWidth(progressComponent.getString(),
			rightContentWidth);
		JournalTextRenderer.centeredOutlined(graphics,font,progressText,rightPageCenterX,
			layout.top()+15,JournalTextColors.MUTED_INK,JournalTextColors.LIGHT_OUTLINE);
		int progressBarWidth=Math.max(24,Math.min(140,rightContentWidth));
		// The animated value is floored, so the bar advances in whole quests.
		PaperProgressBar.render(graphics,font,rightPageCenterX-progressBarWidth/2,
			layout.top()+25,progressBarWidth,(long)Math.floor(animatedChapterComplete),
			chapterTotal,false);
	}

	private void renderIndexPage(GuiGraphicsExtractor graphics,int mouseX,int mouseY){
		int pageLeft=layout.leftPageLeft()+7;
		int pageRight=layout.leftPageRight()-7;
		// Background band and icon for the search box; the 16/20 height follows the same dense
		// rule as buildIndexControls.
		GuiTextureSlices.sprite(graphics,GuiTextureSlices.CATEGORY,pageLeft,searchTop,
			pageRight-pageLeft,layout.compact()||layout.tight()?16:20);
		graphics.outline(pageLeft,searchTop,pageRight-pageLeft,
			layout.compact()||layout.tight()?16:20,0xAA3F2E21);
		GuiTextureSlices.sprite(graphics,GuiTextureSlices.SEARCH,pageLeft+4,searchTop+2,
			layout.compact()||layout.tight()?12:15,layout.compact()||layout.tight()?12:15);
		int bottom=layout.pageBottom()-7;
		// Bounds are reapplied each frame from the current layout, with at least 24 px of height.
		questIndex.setBounds(pageLeft,listTop,pageRight-pageLeft,Math.max(24,bottom-listTop));
		questIndex.render(graphics,cachedVisible,selectedQuest,mouseX,mouseY,physicalMouseX,physicalMouseY);
		if(cachedVisible.isEmpty()){
			graphics.centeredText(font,Component.translatable("screen.vanillaprogression.no_quests"),
				(pageLeft+pageRight)/2,listTop+18,JournalTextColors.MUTED_INK);
		}
	}

	private void renderDetailsPage(GuiGraphicsExtractor graphics,int mouseX,int mouseY){
		// Compact mode shows details on the left page area, since the right page is not drawn.
		int left=(layout.compact()?layout.leftPageLeft():layout.rightPageLeft())+5;
		int right=(layout.compact()?layout.leftPageRight():layout.rightPageRight())-5;
		int top=layout.pageTop()+4;
		int bottom=layout.pageBottom()-6;
		detailsPanel.setBounds(left,top,right-left,bottom-top);
		detailsPanel.render(graphics,selectedQuestObject(),mouseX,mouseY);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event,boolean doubleClick){
		MouseButtonEvent logicalEvent=logicalEvent(event);
		if(super.mouseClicked(logicalEvent,doubleClick)) return true;
		// Recomputed first so hit-testing runs against the same list the player sees.
		refreshVisible();
		if((layout.compact()&&compactDetails)||!questIndex.mouseClicked(logicalEvent.x(),
			logicalEvent.y(),cachedVisible)){
			if(layout.compact()&&!compactDetails){
				return false;
			}
			return detailsPanel.mouseClicked(logicalEvent.x(),logicalEvent.y(),
				selectedQuestObject());
		}
		return true;
	}

	@Override
	public boolean mouseScrolled(double mouseX,double mouseY,double horizontal,double vertical){
		// Same routing as clicks, but by bounds: a scroll reaches whichever visible panel contains
		// the pointer, and is unhandled otherwise.
		double logicalX=screenScale.logical(mouseX);
		double logicalY=screenScale.logical(mouseY);
		if(super.mouseScrolled(logicalX,logicalY,horizontal,vertical)) return true;
		if((layout.compact()&&compactDetails)||!questIndex.contains(logicalX,logicalY)){
			if((layout.compact()&&!compactDetails)||!detailsPanel.contains(logicalX,logicalY)) return false;
			return detailsPanel.scroll(vertical);
		}
		return questIndex.scroll(vertical,cachedVisible);
	}

	@Override
	public boolean mouseDragged(MouseButtonEvent event,double dragX,double dragY){
		MouseButtonEvent logicalEvent=logicalEvent(event);
		// The quest index gets the drag before other widgets; drag deltas are divided by the scale
		// to become logical distances.
		if(questIndex!=null&&questIndex.mouseDragged(logicalEvent.y(),cachedVisible)) return true;
		return super.mouseDragged(logicalEvent,dragX/screenScale.value(),dragY/screenScale.value());
	}

	@Override
	public boolean mouseReleased(MouseButtonEvent event){
		// The index is told of every release, wherever it happens.
		if(questIndex!=null) questIndex.mouseReleased();
		return super.mouseReleased(logicalEvent(event));
	}

	@Override
	public boolean keyPressed(KeyEvent event){
		// While the search box has focus, all keys go to the normal handling, so arrows and Enter
		// act on the text.
		if(searchBox!=null&&searchBox.isFocused()) return super.keyPressed(event);
		if(event.key()==InputConstants.KEY_UP||event.key()==InputConstants.KEY_DOWN){
			// Up moves one entry toward the top of the visible list, down one toward the bottom.
			moveSelection(event.key()==InputConstants.KEY_UP?-1:1);
			return true;
		}
		// In compact mode Enter opens the details page, but only when a quest is selected.
		if(layout.compact()&&(event.key()==InputConstants.KEY_RETURN||
			event.key()==InputConstants.KEY_NUMPADENTER)&&!selectedQuest.isBlank()){
			compactDetails=true;
			rebuildWidgets();
			return true;
		}
		return super.keyPressed(event);
	}

	@Override
	public boolean isPauseScreen(){
		// The game keeps running while the journal is open.
		return false;
	}

	@Override
	public void onClose(){
		ClientConfig config=ClientConfigManager.config();
		// Chapter, search and filters are saved only when rememberFilters is on; the compact page
		// and selected quest are never saved.
		if(config.rememberFilters){
			config.selectedChapter=selectedChapter;
			config.searchQuery=search;
			config.incompleteOnly=incompleteOnly;
			config.activeOnly=activeOnly;
			ClientConfigManager.save();
		}
		super.onClose();
	}

	private void validateChapter(){
		// Falls back to the first chapter's id, or to "wooden" when there are no chapters.
		if(ClientProgressionState.chapters().stream().noneMatch(
			chapter->selectedChapter.equals(text(chapter,"id")))){
			selectedChapter=ClientProgressionState.chapters().stream().findFirst()
				.map(chapter->text(chapter,"id")).orElse("wooden");
		}
	}

	private void selectChapter(String id){
		// Re-selecting the current chapter does nothing, so it plays no sound and keeps the
		// scroll.
		if(selectedChapter.equals(id)) return;
		selectedChapter=id;
		// Clearing the quest lets refreshVisible choose a default quest from the new chapter;
		// compact mode returns to the index.
		selectedQuest="";
		compactDetails=false;
		markVisibleDirty();
		play(SoundEvents.BOOK_PAGE_TURN,1.0F);
		rebuildWidgets();
	}

	/**
	 * Sound and detail-scroll reset happen only when the quest changes; in compact mode even
	 * re-selecting the same quest switches to the details page.
	 */
	private void selectQuest(JsonObject quest){
		String id=text(quest,"id");
		if(!selectedQuest.equals(id)){
			selectedQuest=id;
			detailsPanel.resetScroll();
			play(SoundEvents.BOOK_PUT,1.25F);
		}
		if(layout.compact()){
			compactDetails=true;
			rebuildWidgets();
		}
	}

	private void togglePin(JsonObject quest){
		String id=text(quest,"id");
		// Sends the opposite of the pin state currently held by ClientProgressionState; the pitch
		// is lower when unpinning.
		boolean pinned=ClientProgressionState.pins().contains(id);
		ClientProgressionNetworking.setPinned(id,!pinned);
		play(SoundEvents.BOOK_PUT,pinned?0.85F:1.35F);
	}

	/**
	 * Clears the text box as well as the field, so the widget and the filter agree.
	 */
	private void resetFilters(){
		search="";
		incompleteOnly=false;
		activeOnly=false;
		if(searchBox!=null) searchBox.setValue("");
		markVisibleDirty();
		play(SoundEvents.BOOK_PAGE_TURN,0.9F);
	}

	/**
	 * Used for user-driven changes, so the list scrolls back to the top; the periodic refresh in
	 * tick skips this.
	 */
	private void markVisibleDirty(){
		visibleDirty=true;
		if(questIndex!=null) questIndex.resetScroll();
	}

	/**
	 * Hidden quests are always dropped; incompleteOnly drops completed ones, activeOnly keeps only
	 * active ones, and both can apply together. The search is trimmed and lowercased, so "  Iron "
	 * matches any quest whose translated title or description contains "iron".
	 */
	private void refreshVisible(){
		if(!visibleDirty) return;
		String needle=search.toLowerCase(Locale.ROOT).trim();
		cachedVisible=chapterQuests().stream()
			.filter(quest->!"hidden".equals(text(quest,"state")))
			.filter(quest->!incompleteOnly||!"completed".equals(text(quest,"state")))
			.filter(quest->!activeOnly||"active".equals(text(quest,"state")))
			.filter(quest->needle.isEmpty()||
				translated(quest,"title").contains(needle)||
				translated(quest,"description").contains(needle))
			.toList();
		// If the selected quest was filtered out, the first active quest is chosen, else the first
		// not completed, else the first visible, else none.
		if(cachedVisible.stream().noneMatch(quest->
			selectedQuest.equals(text(quest,"id")))){
			this.selectedQuest=cachedVisible.stream()
				.filter(quest->"active".equals(text(quest,"state")))
				.findFirst()
				.or(()->cachedVisible.stream().filter(quest->
					!"completed".equals(text(quest,"state"))).findFirst())
				.or(()->cachedVisible.stream().findFirst())
				.map(quest->text(quest,"id")).orElse("");
			if(detailsPanel!=null) detailsPanel.resetScroll();
		}
		// Keeps the index scroll within range after the list shrinks.
		if(questIndex!=null) questIndex.clampScroll(cachedVisible);
		visibleDirty=false;
	}

	private void moveSelection(int direction){
		refreshVisible();
		if(cachedVisible.isEmpty()) return;
		// Stays -1 when the selection is not visible, so down selects the first entry and up also
		// lands on it after clamping.
		int index=-1;
		for(int i=0;i<cachedVisible.size();i++){
			if(selectedQuest.equals(text(cachedVisible.get(i),"id"))){
				index=i;
				break;
			}
		}
		// Clamped at both ends: with four quests and the last selected, moving down keeps index 3.
		index=Math.max(0,Math.min(cachedVisible.size()-1,index+direction));
		selectQuest(cachedVisible.get(index));
	}

	private List<JsonObject> chapterQuests(){
		return chapterQuests(selectedChapter);
	}

	/**
	 * Scans all quests on every call; the navigation entries call this several times per frame.
	 */
	private List<JsonObject> chapterQuests(String chapter){
		return ClientProgressionState.quests().stream()
			.filter(quest->chapter.equals(text(quest,"chapter"))).toList();
	}

	private int chapterCompleted(){
		return chapterCompleted(selectedChapter);
	}

	private int chapterCompleted(String chapter){
		return (int)chapterQuests(chapter).stream()
			.filter(quest->"completed".equals(text(quest,"state"))).count();
	}

	/**
	 * A chapter is locked only when its id is not in the unlocked stages and none of its quests is
	 * active or completed.
	 */
	private boolean isChapterLocked(String chapter){
		return !ClientProgressionState.unlockedStages().contains(chapter)&&
			chapterQuests(chapter).stream().noneMatch(quest->
				"active".equals(text(quest,"state"))||"completed".equals(text(quest,"state")));
	}

	private JsonObject selectedChapterObject(){
		return ClientProgressionState.chapters().stream()
			.filter(chapter->selectedChapter.equals(text(chapter,"id")))
			.findFirst().orElse(null);
	}

	private JsonObject selectedQuestObject(){
		return ClientProgressionState.quests().stream()
			.filter(quest->selectedQuest.equals(text(quest,"id")))
			.findFirst().orElse(null);
	}

	/**
	 * Keeps the button info and rescales only the position.
	 */
	private MouseButtonEvent logicalEvent(MouseButtonEvent event){
		return new MouseButtonEvent(screenScale.logical(event.x()),screenScale.logical(event.y()),
			event.buttonInfo());
	}

	/**
	 * The stored field is used as a translation key, so search matches the text in the current
	 * language, lowercased with the root locale like the search needle.
	 */
	private String translated(JsonObject object,String field){
		return Component.translatable(text(object,field)).getString().toLowerCase(Locale.ROOT);
	}

	private static void play(SoundEvent event,float pitch){
		Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(event,pitch));
	}

	/**
	 * Yields an empty stack when the icon string doesn't parse as an identifier or the registry
	 * lookup returns null.
	 */
	private static ItemStack icon(JsonObject object){
		Identifier identifier=Identifier.tryParse(text(object,"icon"));
		if(identifier==null) return ItemStack.EMPTY;
		Item item=BuiltInRegistries.ITEM.getValue(identifier);
		return item==null?ItemStack.EMPTY:new ItemStack(item);
	}

	/**
	 * Returns an empty string for a null object or an absent key, so callers can compare without
	 * null checks.
	 */
	private static String text(JsonObject object,String key){
		return object!=null&&object.has(key)?object.get(key).getAsString():"";
	}
}
