/*
 * Runs a museum detective game on a phone as a Processing MIDlet. draw() repaints the current
 * screen about 30 times a second, and keyPressed() moves the player from screen to screen. Two
 * fields drive navigation: sezione names the screen and mode names the step or item inside it.
 * gameMode tells draw() whether to call drawScreens, drawSinglePlayer, drawTimeChallenge,
 * drawMultiplayer or drawGallery. Some drawing methods write state that key handling reads later:
 * drawSoftKeys sets activeMenu, the clue grid leaves its count in clues, and the result screen
 * marks paintings as lost. Taking a photo pauses the draw loop through showCamera until hideCamera
 * starts it again.
 */
import javax.microedition.lcdui.Canvas;

import processing.core.PFont;
import processing.core.PImage;
import processing.core.PMIDlet;
import processing.phone.Phone;
import processing.video.Capture;

/**
 * Extends PMIDlet, so setup(), draw(), keyPressed() and destroy() are the lifecycle hooks the
 * runtime calls. Every field below is instance state shared by all methods and by the inner Spook
 * and emptyImage classes, which draw straight onto this sketch.
 */
public class spook_photo_en extends PMIDlet {
	/**
	 * Shared scalar state. counter is written by the Spook bob, by the cursor-width and clue-count
	 * loops and by keyPressed, so any loop that uses it also shifts the figure's vertical offset.
	 * modeX is one carousel x reused by the game-mode, museum and picture carousels. X_story,
	 * X_story_2, modeYquestion and modeXicon are eased toward targets each frame. step and
	 * spriteFrame pick sprite-sheet frames inside Spook.
	 */
	int countseconds, counter, step, spriteFrame, particle, totPunti, clues, distance, modeX, modeYquestion, modeXbarra, modeXicon, X_story,X_story_2, Xbarchetta, scrollingText;
	/**
	 * nickname starts empty. On the login step every key press copies it from multitapText, and
	 * most story lines splice it into their text.
	 */
	String letter, lastletter, nickname;
	char lastkey;
 
	/**
	 * Used in setup to switch to full screen, and in draw and keyPressed to vibrate when a major
	 * screen change happens.
	 */
	Phone myPhone;
	/**
	 * Camera preview created in setup. showCamera shows it, hideCamera hides it and destroy closes
	 * it.
	 */
	Capture myCapture;
	
  /**
   * Paints one confetti dot: a circle of diameter w at (x, y), filled full red with the given
   * green level. As color climbs from 100 by 4 per step, the dot shifts from orange toward yellow.
   */
  public void pallino (int x, int y, int w, int t, int time, int color) {
    noStroke();
    fill(255, color, 0); 
    ellipse(x,y,w,w);        
  }
 
  /**
   * Paints one snowflake as a light grey circle of diameter w at (x, y).
   */
  public void fiocco (int x, int y, int w, int t, int time, int color) {
    noStroke();
    fill(230, 230, 230); 
    ellipse(x,y,w,w);        
  }

  /**
   * Animates the confetti dots held in the pallino arrays, indexes 0 to count-2. A dot waits until
   * its pallinoTime counter drops to zero. After that, each frame it rises by its speed, drifts
   * sideways on even frames and grows greener. It is drawn only while it is still below y = -10.
   * The arrays must hold at least count-1 entries; setup gives them 101.
   */
  public void coriandoli(int count, String direction) {
    for (particle = 0; particle<= (count-2); particle++) {
      println("PALLINO"+pallinoX[particle]);
      pallinoTime[particle] = pallinoTime[particle] - 1;
      if (pallinoTime[particle]<=0) {
        // The cast truncates toward zero, so the drift is -4 to 4 pixels. It is applied on even
        // frames only, which halves the sideways speed.
        pallinoDirection[particle] = (int)random(-5,5);
        if (frameCount%2==0) {pallinoX[particle]= pallinoX[particle]+pallinoDirection[particle];};
        // Keeps the dot on screen horizontally, leaving w+3 pixels clear on the left edge.
        pallinoX[particle] = constrain(pallinoX[particle], (pallinoW[particle]+3), width);
        // Speed is 5 to 9 pixels per frame. A dot starting at y 340 with speed 7 passes -10 after
        // (340+10)/7 = 50 steps, about 1.7 seconds at 30 frames a second.
        pallinoY[particle] = pallinoY[particle] - pallinoSpeed[particle];
        pallinoColor[particle] = pallinoColor[particle] + 4;       
      }      
      // Dots that have risen past the cut-off stay invisible until they are respawned below or
      // reset_coriandoli runs.
      if (pallinoY[particle] > -10) {        
        pallino (pallinoX[particle], pallinoY[particle], pallinoW[particle], pallinoT[particle], pallinoTime[particle], pallinoColor[particle]);
        pallino (pallinoX[particle], pallinoY[particle], pallinoW[particle], pallinoT[particle], pallinoTime[particle], pallinoColor[particle]);
      }
      // Only count 100, used by the last screen, puts escaped dots back at y 330 to 349 with green
      // 150, so that stream never ends. With count 50 each dot flies once until the next reset.
      if ((count==100) && (pallinoY[particle] <= -10)) {
        pallinoY[particle] = (int)random(330, 350);
        pallinoColor[particle] = 150;
      }     
    }       
  }

  /**
   * Moves and draws the first 26 snowflakes. Each one falls by its speed once its delay counter
   * reaches zero, and is drawn while above y 340. On reaching 340 it is put back between 30 and 50
   * pixels above the top. The neve arrays must hold at least 26 entries.
   */
  public void neve(int n) {
    for (int i = 0; i<=25; i++) {
      println("ARRAY NEVEY "+i+" = "+neveY[i]);
      neveTime[i] = neveTime[i] - 1;
      if (neveTime[i]<=0) {
        neveDirection[i] = (int)random(-1,1);
        if (frameCount%4==0) {neveX[i]= neveX[i]+neveDirection[i];}
        neveX[i] = constrain(neveX[i], (neveW[i]+3), width);
        neveY[i] = neveY[i] + neveSpeed[i];
      }     
      if (neveY[i] < 340) {  
        fiocco (neveX[i],neveY[i], neveW[i], neveT[i], neveTime[i], neveColor[i]);
        fiocco (neveX[i],neveY[i], neveW[i], neveT[i], neveTime[i], neveColor[i]);
      }
      if (neveY[i] >= 340) {
        neveY[i] = (int)random(-30, -50);
      } 
    }       
  }
  
  /**
   * Gives every confetti dot except the last a new random start below the screen, plus a new size,
   * delay and speed, and sets its green back to 100, so the burst replays from the bottom.
   * keyPressed calls it when the menu opens and when the room-end screen is left.
   */
  public void reset_coriandoli() {
    for (particle = 0; particle<= (pallinoX.length-2); particle++) {
        pallinoX[particle] = (int)random(0,width);
        pallinoY[particle] = (int)random(330,350);
        pallinoW[particle] = (int)random(1,8);
        pallinoT[particle] = (int)random(20,255);
        pallinoTime[particle] = (int)random(0,10);
        pallinoDirection[particle] = -1;
        pallinoSpeed[particle] = (int)random(5,10);
        pallinoColor[particle] = 100;
    }  
  }
  
  /**
   * Randomizes the first 46 snowflakes above the top of the screen. Each neve array must hold at
   * least 46 entries.
   */
  public void reset_neve() {
    for (int i = 0; i<=45; i++) {
        neveX[i] = (int)random(0,width);
        neveY[i] = (int)random(-30,-50);
        neveW[i] = (int)random(8,14);
        neveT[i] = (int)random(20,255);
        neveTime[i] = (int)random(0,10);
        neveDirection[i] = -1;
        neveSpeed[i] = (int)random(5,10);
    }  
  }
  
  /**
   * Draws the ghost figure as a side effect of construction, so screens build a new Spook every
   * frame and keep nothing in the instance. All animation state lives in the outer fields counter,
   * step and spriteFrame. The figure sits at x 130 and y 180 plus a bob offset. A mood that
   * matches none of the names draws only the optional background.
   */
  class Spook {
    Spook (String mood, int frameCount, boolean drawBackground) {
      // Each 40-frame cycle, counter climbs for 20 frames and falls for 20. Starting from 0 at a
      // rising phase, the offset counter/2 swings between 0 and 10 pixels. Other code also writes
      // counter, so the swing restarts from whatever value it was left at.
      counter = frameCount%40 < 20 ? counter+1 : counter-1;
      // The smoke background is optional because several screens paint their own story picture
      // before the figure.
      if (drawBackground) {image(fumini, 0, 0);}
      if (mood == "felice") {
        image(spook_felice, 130, 180 + counter/2);
      } else if (mood == "triste") {
        image(spook_triste, 130, 180 + counter/2);
      } else if (mood == "esulta") {
        image(spook_esulta, 130, 180 + counter/2);
      } else if (mood == "saluta") {
        image(spook_saluta, 130, 180 + counter/2);
      } else if (mood == "racconta") {
        image(spook_racconta, 130, 180 + counter/2);
      } else if (mood == "paura") {
        // paura shakes the figure one pixel right, then left, then centred on a three-frame cycle,
        // and bobs half as far as the other moods.
        if (frameCount%3 == 0 ) {spriteFrame = 1;}; 
        if (frameCount%3 == 1 ) {spriteFrame = -1;}; 
        if (frameCount%3 == 2 ) {spriteFrame = 0;};
        image(spook_paura, 130+spriteFrame, 180 + counter/4);
      } else if (mood == "giravolta") {
        // sprite sheet frame: source x, y, w, h, then destination x, y
        image(spook_giravolta, spriteFrame*86, 0, 86, 92, 130, 180+counter/2);
        // step counts frames since the last FIRE reset. spriteFrame is updated after the image
        // call, so each frame shows the value picked on the previous one.
        step++;
        spriteFrame = step;
        // The order of these checks matters because later ones overwrite earlier ones. Steps 1 to
        // 6 show frames 1 to 6, steps 7 and 8 hold frame 6, and steps 9 to 15 run frames 0 to 6
        // again. Steps 16 to 18 hold frame 6, and after that frame 1 stays. For example, step 12
        // gives -9 + 12 = 3.
        if (step>8 && step<=18) {spriteFrame = -9 + step;};
        if (step>6 && step<=8) {spriteFrame = 6;};
        if (step>=16 && step<=18) {spriteFrame = 6;};
        if (step>18) {spriteFrame = 1;};
      } else if (mood == "occhei") {              
        // occhei plays frames 0 to 4 of an 83-pixel-wide strip once, then stays on frame 4 until
        // FIRE resets spriteFrame.
        image(spook_occhei, spriteFrame*83, 0, 83, 92, 130, 180+counter/2); 
        if (spriteFrame<4) {spriteFrame++;}
      } else if (mood == "piange") {              
        // The crying figure does not bob: its y is fixed at 180.
        image(spook_piange, spriteFrame*75, 0, 75, 92, 130, 180);
        // Every fourth frame the crying strip moves one frame, bouncing between frames 0 and 4.
        // step becomes +1 at frame 0 and -1 at frame 4, giving 0,1,2,3,4,3,2,1,0 and so on. It
        // expects step and spriteFrame as FIRE leaves them, both 0.
        if (frameCount%4 == 0 ) {
          if (spriteFrame == 0) {step = 1;}
          else if (spriteFrame == 4) {step = -1;}            
          spriteFrame += step;
        }
      }
    }
  }
  
  /**
   * Draws the answer placeholder in the final story: a 36 by 27 dark-yellow box with an orange
   * border and a centred '?'. It ends by restoring the brown 15-point font and the alignment,
   * because the story text after each placeholder relies on them. As with Spook, everything
   * happens in the constructor.
   */
  class emptyImage {
    emptyImage (int x, int y) {
      fill (dark_yellow); 
      strokeWeight(1);
      stroke(orange);    
      rect (x, y, 36, 27);
      textAlign (0);
      textFont(din_black_15);
      text ("?", x+18, y+20);  
      textFont(din_light_15_brown);
      textAlign (2);
    }
  }

  /**
   * Images set once by loadImages. Each i_ icon comes in a full-size version for the clue grid and
   * a _piccolo version for headers and result messages. select_r_c are the grid highlights, by row
   * and column.
   */
  PImage exclamation_mark,final_mask,final_mask_testo,final_icone,final_selection,final_skull,final_food,final_jewel,final_plant,final_weapon,final_animal;
  PImage final_ship,final_instrument,final_flag,final_screen,frecce_sx,frecce_dx,fumini,game_mode,griglia_icone,i_animal,i_animal_piccolo,i_flag,i_flag_piccolo;
  PImage i_food,i_food_piccolo,i_instrument,i_instrument_piccolo,i_jewel,i_jewel_piccolo,i_plant,i_plant_piccolo,i_ship,i_ship_piccolo,i_weapon,i_weapon_piccolo;
  PImage i_skull,i_skull_piccolo,icona_quadro,icona_spook,icona_stanza,imageBackground,logo,linea_arancione,museo,nuvola_grande,nuvola_piccola,pop_up_nome;
  PImage room_complete,select_1_1,select_1_2,select_1_3,select_2_1,select_2_2,select_2_3,select_3_1,select_3_2,select_3_3,selezione_grande_1,selezione_grande_2;
  PImage sfondo,spook_felice,spook_triste,spook_esulta,spook_saluta,spook_paura,spook_giravolta,spook_occhei,spook_piange,spook_racconta;
  PImage story_01,story_02,story_03,gallery_musei,gallery_foto,icona_museo;
  PImage cursore;
          
  /**
   * Loads every image by file name and is called once from setup. The .gif files are the answer
   * pictures that selectPicture draws into the story.
   */
  public void loadImages() {
  	exclamation_mark = loadImage("exclamation_mark.png");
  	final_mask = loadImage("final_mask.png");
  	final_mask_testo = loadImage("final_mask_testo.png");
  	final_icone = loadImage("final_icone.png");
  	final_selection = loadImage("final_selection.png");
  	final_skull = loadImage("final_skull.gif");
  	final_food = loadImage("final_food.gif");
  	final_ship = loadImage("final_ship.gif");
  	final_plant = loadImage("final_plant.gif");
  	final_jewel = loadImage("final_jewel.gif");
  	final_weapon = loadImage("final_weapon.gif");
  	final_flag = loadImage("final_flag.gif");
  	final_instrument = loadImage("final_instrument.gif");
  	final_animal = loadImage("final_animal.gif");
  	final_screen = loadImage("final_screen.png");
  	frecce_sx = loadImage("frecce_sx.png");
  	frecce_dx = loadImage("frecce_dx.png");
  	fumini = loadImage("fumini.png");
  	griglia_icone = loadImage("griglia_icone.png");
  	i_animal = loadImage("i-animal.png");
  	i_animal_piccolo = loadImage("i-animal-piccolo.png");
  	i_flag = loadImage("i-flag.png");
  	i_flag_piccolo = loadImage("i-flag-piccolo.png");
  	i_food = loadImage("i-food.png");
  	i_food_piccolo = loadImage("i-food-piccolo.png");
  	i_instrument = loadImage("i-instrument.png");
  	i_instrument_piccolo = loadImage("i-instrument-piccolo.png");
  	i_jewel = loadImage("i-jewel.png");
  	i_jewel_piccolo = loadImage("i-jewel-piccolo.png");
  	i_plant = loadImage("i-plant.png");
  	i_plant_piccolo = loadImage("i-plant-piccolo.png");
  	i_ship = loadImage("i-ship.png");
  	i_ship_piccolo = loadImage("i-ship-piccolo.png");
  	i_weapon = loadImage("i-weapon.png");
  	i_weapon_piccolo = loadImage("i-weapon-piccolo.png");
  	i_skull = loadImage("i-skull.png");
  	i_skull_piccolo = loadImage("i-skull-piccolo.png");
  	icona_stanza = loadImage("icona_stanza.png");
  	icona_quadro = loadImage("icona_quadro.png");
  	icona_spook = loadImage("icona_spook.png");
  	imageBackground = loadImage("imageBackground.png");
  	logo = loadImage("logo.png");
  	linea_arancione = loadImage("linea_arancione.png");
  	game_mode = loadImage("game-mode.png");
  	museo = loadImage("museo.png");
  	nuvola_piccola = loadImage("nuvola-piccola.png");
  	nuvola_grande = loadImage("nuvola-grande.png");
  	pop_up_nome = loadImage("pop_up_nome.png");
  	room_complete = loadImage("room_complete.png");
  	select_1_1 = loadImage("select_1.1.png");
  	select_1_2 = loadImage("select_1.2.png");
  	select_1_3 = loadImage("select_1.3.png");
  	select_2_1 = loadImage("select_2.1.png");
  	select_2_2 = loadImage("select_2.2.png");
  	select_2_3 = loadImage("select_2.3.png");
  	select_3_1 = loadImage("select_3.1.png");
  	select_3_2 = loadImage("select_3.2.png");
  	select_3_3 = loadImage("select_3.3.png");
  	selezione_grande_1 = loadImage("selezione_grande_1.png");
  	selezione_grande_2 = loadImage("selezione_grande_2.png");
  	spook_felice = loadImage("spook-felice.png");
  	spook_triste = loadImage("spook-triste.png");
  	spook_esulta = loadImage("spook-esulta.png");
  	spook_saluta = loadImage("spook-saluta.png");
  	spook_racconta = loadImage("spook-racconta.png");
  	spook_paura = loadImage("spook-paura.png");
  	spook_giravolta = loadImage("spook-giravolta.png");
  	spook_occhei = loadImage("spook-occhei.png");
  	spook_piange = loadImage("spook-piange.png");
  	sfondo = loadImage("sfondo.png");
  	story_01 = loadImage("story_01.png");
  	story_02 = loadImage("story_02.png");
  	story_03 = loadImage("story_03.png");
  	gallery_musei = loadImage("gallery_musei.png");
  	gallery_foto = loadImage("gallery_foto.png");
  	icona_museo = loadImage("icona_museo.png");
  } 
  
  /**
   * One font per file and colour. Each name gives weight, size and colour, and the fonts with no
   * colour in the name are orange.
   */
  PFont din_black_12,din_black_12_brown,din_black_12_white,din_light_12_light_brown,din_light_12,din_light_12_brown,din_light_12_white,din_light_15_white;
  PFont din_light_15_brown,din_light_15_yellow,din_black_15,din_black_15_brown;
  
  /**
   * Loads each font file several times, once per colour, because loadFont takes the text colour as
   * an argument here; din_light_12.mvlw, for example, yields four fonts. The colour fields must
   * already be set, which setup does before calling this.
   */
  public void loadFonts() {
    din_black_12 = loadFont("din_black_12.mvlw", orange);
    din_black_12_brown = loadFont("din_black_12.mvlw", brown);
    din_black_12_white = loadFont("din_black_12.mvlw", white);
    din_light_12 = loadFont("din_light_12.mvlw", orange);
    din_light_12_light_brown = loadFont("din_light_12.mvlw", light_brown);
    din_light_12_brown = loadFont("din_light_12.mvlw", brown);
    din_light_12_white = loadFont("din_light_12.mvlw", white);
    din_light_15_brown = loadFont("din_light_15.mvlw", brown);
    din_light_15_yellow = loadFont("din_light_15.mvlw", yellow);
    din_light_15_white = loadFont("din_light_15.mvlw", white);
    din_black_15 = loadFont("din_black_15.mvlw", orange);
    din_black_15_brown = loadFont("din_black_15.mvlw", brown);
  }
  
  /**
   * Moves start one divisor-th of the way to end, using fixed point with three decimals so small
   * steps survive integer division. From 240 toward -40 with divisor 5: 240000 + (-280000)/5 =
   * 184000, so 184, then 139, and so on. Division truncates toward zero, so near the target the
   * step rounds away. The snap then jumps to end: -39 toward -40 gives -39200, which is -39, equal
   * to start, so -40 is returned. start and end must stay within about ±2,147,000 or start*1000
   * overflows.
   */
  public int easeTo(int start, int end, int divisor) {
    int easing;
    easing = start*1000;
    easing += ((end*1000)-easing)/divisor;
    easing /= 1000;
    if (easing == start) {easing=end;}
    return easing;
  }

	/**
	 * Colours set in setup. They are used for shapes and, through loadFonts, for text.
	 */
	int brown, orange, white, yellow, black, light_brown, dark_yellow;
  /**
   * Runs once before drawing. It sets up the phone and camera, fixes 30 frames a second and
   * defines the colours. Then it loads images and fonts, turns on multitap text entry and builds
   * the confetti arrays. The colours must come before loadFonts, which bakes them into the fonts.
   */
  public void setup() {  
  	myPhone = new Phone(this);
  	myPhone.fullscreen();
  	myCapture = new Capture(this);
  	framerate (30);
  	brown = color(132,83,42); orange = color(246,146,30); white = color(255,255,255); yellow = color(255, 255, 210); black = color(0, 0, 0); light_brown = color(188,141,51); dark_yellow = color(255, 228, 0);
  	loadImages();
  	loadFonts();
  	multitap();  
  	// append returns a copy one entry longer, so after 101 passes each pallino array holds 101
  	// entries. coriandoli and reset_coriandoli touch at most the first 100.
  	for (int i=0; i<=100; i++) {
    	int x = (int)random(0,width);
    	int y = (int)random(330,350);
    	int w = (int)random(1,8);
    	int t = (int)random(20,255);
    	pallinoX = append (pallinoX, x);
    	pallinoY = append (pallinoY, y);
    	pallinoW = append (pallinoW, w);
    	pallinoT = append (pallinoT, t);
    	pallinoTime = append (pallinoTime, (int)random(0,10));
    	pallinoDirection = append (pallinoDirection, -1);
    	pallinoSpeed = append (pallinoSpeed, (int)random(5,10));
    	pallinoColor = append (pallinoColor, 100);
  	}
  } 


	/**
	 * spook and emptyImage hold the last figure and placeholder that were drawn. moodSpook carries
	 * the mood chosen inside a screen's branches to the single Spook built after them. activeMenu
	 * is set by drawSoftKeys, and viewMenu makes draw() show the menu instead of the game.
	 */
	Spook spook;
	emptyImage emptyImage;
	String moodSpook;
	boolean activeMenu, viewMenu;
	  
  /**
   * Draws the screens shown while gameMode is 0: logo, registration, the story introduction, the
   * play-or-gallery choice, the museum notice and the game-mode carousel. Each block tests sezione
   * on its own; since the ids differ, one block draws per frame. mode picks the step inside the
   * screen.
   */
  public void drawScreens(int sezione, int mode) {
    textAlign(2);    
    // LOGO_SCREEN and START_SCREEN are both 0, so this draws the start screen that draw() times
    // out after three seconds.
    if (sezione == LOGO_SCREEN) {
      background(0);
      image(logo, 0, 0);            
    }    
    if (sezione == REGISTRATION) {
      spook = new Spook("saluta", frameCount, true);
      drawSoftKeys (false, true, false);      
      image(nuvola_piccola, 12, 75);
      textFont (din_light_15_brown);
      textAlign(2);
      text ("Hi! Choose a name to start playing:", 32, 104, 165, 40);
      
      textFont(din_black_15);
      textAlign(2);
      text(nickname, 32, 150);
      // approximate pixel width of the typed name, used to place the blinking cursor
      distance = 0;             
      // The loop runs up to multitapBufferLength inclusive and adds a width per character, with 10
      // for any character not listed. For example, 'A', 'l' and 'i' add 11 + 4 + 4 = 19. It reuses
      // the shared counter, leaving it at multitapBufferLength + 1 for the next frame's figure.
      for (counter=0; counter<=multitapBufferLength; counter++) {
        if (multitapBuffer[counter] == 'i' || multitapBuffer[counter] == 'l') {
          distance = distance + 4;
        } else if (multitapBuffer[counter] == 'j') {
          distance = distance + 5;
        } else if (multitapBuffer[counter] == 'f' || multitapBuffer[counter] == 't') {
          distance = distance + 6;
        } else if (multitapBuffer[counter] == 'r' || multitapBuffer[counter] == 's' || multitapBuffer[counter] == 'I') {
          distance = distance + 7;
        } else if (multitapBuffer[counter] == 'c' || multitapBuffer[counter] == 'z') {
          distance = distance + 8;
        } else if (multitapBuffer[counter] == 'a' || multitapBuffer[counter] == 'e' || multitapBuffer[counter] == 'k' || multitapBuffer[counter] == 'v' || multitapBuffer[counter] == 'x' 
                  || multitapBuffer[counter] == 'y' || multitapBuffer[counter] == 'F' || multitapBuffer[counter] == 'J' || multitapBuffer[counter] == 'L') {
          distance = distance + 9;
        } else if (multitapBuffer[counter] == 'A' || multitapBuffer[counter] == 'B' || multitapBuffer[counter] == 'C' || multitapBuffer[counter] == 'D' || multitapBuffer[counter] == 'G' 
                  || multitapBuffer[counter] == 'H' || multitapBuffer[counter] == 'K' || multitapBuffer[counter] == 'N' || multitapBuffer[counter] == 'R' || multitapBuffer[counter] == 'U' 
                  || multitapBuffer[counter] == 'V' || multitapBuffer[counter] == 'Y') {
          distance = distance + 11;
        } else if (multitapBuffer[counter] == 'w'|| multitapBuffer[counter] == 'N' || multitapBuffer[counter] == 'Q') {
          distance = distance + 12;
        } else if (multitapBuffer[counter] == 'M') {
          distance = distance + 13;
        } else if (multitapBuffer[counter] == 'W') {
          distance = distance + 15;
        } else if (multitapBuffer[counter] == 'w') {
          distance = distance + 16;
        } else {
          distance = distance + 10;
        }
      }      
                  
      // REGISTRATION and LOGIN are both 1, so this is the typing step. A 10-pixel underline from x
      // 22 + distance to 32 + distance blinks at y 152. It is visible while frameCount % 20 is 0
      // to 10, which is 11 frames out of 20.
      if (mode == REGISTRATION) {        
        strokeWeight(2);
        stroke(brown);
        if (frameCount%20 <= 10) {
          line((34-12)+distance, 152, 82-50+distance, 152);
        }
      } else if (mode == REGISTRATION_POPUP) {
        // With an empty name only the OOPS label is offered, because keyPressed refuses FIRE until
        // the name has at least one character.
        if (nickname.length() == 0){
          drawSoftKeys (false, false, true);        
          image(pop_up_nome, 3, 100);
          textFont (din_light_15_yellow);
          textAlign(2);
          text("What?? You have no name? How is it possible?!?", 15, 127, 200, 70);
        } else {        
          drawSoftKeys (false, true, true);        
          image(pop_up_nome, 3, 100);
          textFont (din_light_15_yellow);
          textAlign(2);
          text("Is your name " + nickname + '?', 15, 137, 190, 40);
        }
      }        
                
   	 // The header is drawn last so it sits over the figure and the popup.
   	 image (linea_arancione, 0,46);
		textFont (din_black_12);
		textAlign(2);
		text ("REGISTRATION", 32, 34);		
		image (icona_spook, 6, 24);
    }  
    
    // Five introduction steps. Each sets the mood and slides story_01 toward a target x with
    // easeTo. X_story keeps its value between steps, so each slide continues from where the last
    // one stopped; initialize starts it at 240.
    if (sezione == STORY_01) { 
      moodSpook = "saluta";
      image (fumini, 0, 0); 
      if (mode == HI_IM_SPOOK) {
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Hi " + nickname + ", I'm Spook.", 32, 72, 190, 70);
      } 
      if (mode == IM_DETECTIVE) {
        moodSpook = "saluta";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Hi " + nickname + ", I'm Spook.", 32, 72, 190, 70);
        text ("I was a detective in the ancient Republic of Venice.", 32, 97, 175, 70);
        X_story = easeTo(X_story, POSITION_VENICE, easeSpeed);
        image (story_01, X_story, 0);
      }
      if (mode == HELP_GHOST) {
        moodSpook = "saluta";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Now I am trying to help other ghosts find out what happened to them.", 32, 72, 180, 150);
        X_story = easeTo(X_story, POSITION_GHOST, easeSpeed);
        image (story_01, X_story, 0);
      }
      if (mode == REST_IN_PEACE) {
        moodSpook = "saluta";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Now I am trying to help other ghosts find out what happened to them.", 32, 72, 180, 150);
        text ("They won't rest in peace until they remember their past.", 32, 127, 175, 150);
        X_story = easeTo(X_story, POSITION_GHOST, easeSpeed);
        image (story_01, X_story, 0);
      }
      if (mode == WOULD_YOU_HELP) {
        moodSpook = "racconta";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Now I am trying to help other ghosts find out what happened to them.", 32, 72, 180, 150);
        text ("They won't rest in peace until they remember their past.", 32, 127, 175, 150);
        text ("Would you help me in this mission?", 32, 179, 130, 150);
        // The last step eases the picture further left, to -500, while the figure switches to its
        // telling pose.
        X_story = easeTo(X_story, -500, easeSpeed);
        image (story_01, X_story, 0);
      }     
      // The figure is drawn once after the branches, so it uses the mood chosen above and lands
      // over story_01.
      spook = new Spook(moodSpook, frameCount, false);                 
    image (linea_arancione, 0,46);	
		textFont (din_black_12);
		textAlign(2);
		text ("INTRODUCTION", 32, 34);		
      image (icona_spook, 6, 24);
    drawSoftKeys (false, true, false);    
    }
    
      // Play-or-gallery choice. The selected item is drawn in white over a highlight bar and the
      // other in brown; mode is PLAY_THE_GAME or VIEW_GALLERY.
      if (sezione == PLAY_OR_GALLERY) {                   
        if (mode == PLAY_THE_GAME) {        
        image(selezione_grande_1, 3, 190);                  
          textFont (din_black_12_white);
        } else {
          textFont (din_black_12_brown);
        }
      text("START PLAYING", 32, 217);        
            if (mode == VIEW_GALLERY) {        
        image(selezione_grande_2, 3, 236);                  
          textFont (din_black_12_white);
        } else {
          textFont (din_black_12_brown);
        }
      text("VIEW MY GALLERY", 32, 262);                                                              
      image (linea_arancione, 0,46);  
    textFont (din_black_12);
    textAlign(2);
    text ("GAME MENU", 32, 34);            
      image (icona_spook, 6, 24);
    spook = new Spook("racconta", frameCount, false);      
      image(nuvola_piccola, 12, 75);
    textFont (din_light_15_brown);
    textAlign(2);
    text ("Now, "+nickname+"... What do you want to do?", 32, 114, 160, 40);
    drawSoftKeys (false, true, false);
  }
    
      // Museum notice. The museum picture's left edge sits 63 pixels left of the screen centre.
      if (sezione == MUSEUM_LOCALIZATION) { 
    image (linea_arancione, 0,46);  
    textFont (din_black_12);
    textAlign(2);
    text ("GALLERIA DELL'ACCADEMIA", 32, 34);            
    textFont (din_light_15_brown);    
    textAlign(2);
    text (nickname + ", you're now in the Galleria dell'Accademia", 32, 240, 180, 60);
    image(museo, width/2 - 63, 80);
    drawSoftKeys (false, true, false);
    
  }  
  
    // Game-mode carousel. The game_mode strip slides so the chosen mode's panel shows, and arrows
    // appear only toward modes that exist. From 35 toward -207, the first frame moves to 35000 +
    // (-242000)/5 = -13400, so -13, and later frames cover a fifth of the remaining gap each.
    if (sezione == MENU_GAME_MODE) {
      drawSoftKeys (true, true, false);      
    image (linea_arancione, 0,46);  
    textFont (din_black_12);
    textAlign(2);
    text ("SELECT GAME MODE", 32, 34);            
        if (mode == MODE_SINGLE_PLAYER) {          
      image(frecce_dx, 220, 160);
      modeX = easeTo(modeX, POSITION_SINGLE, easeSpeed);          
      image(game_mode, modeX, 100);                  
      textFont (din_light_15_brown);      
      text ("Single Player", 32, 87);      
    }   
       if (mode == MODE_TIME_CHALLENGE) {          
    image(frecce_sx, 5, 160);      
    image(frecce_dx, 220, 160);
    modeX = easeTo(modeX, POSITION_TIME, easeSpeed);          
    image(game_mode, modeX, 100);                  
    textFont (din_light_15_brown);      
    text ("Time Challenge", 32, 87);      
      }   
          if (mode == MODE_MULTIPLAYER) {          
    image(frecce_sx, 5, 160);
    modeX = easeTo(modeX, POSITION_MULTY, easeSpeed);          
    image(game_mode, modeX, 100);                  
    textFont (din_light_15_brown);      
    text ("Multiplayer", 32, 87);      
      }       
  }  
  }
      
  /**
   * Multiplayer screens draw nothing of their own; draw() still paints the background and the
   * score header.
   */
  public void drawMultiplayer(int sezione, int mode) {
  }
        
  /**
   * Highlighted menu entry: BACK_TO_GAME, GALLERY, RESTART_THE_GAME or EXIT, which are 0, 1, 2 and
   * 4.
   */
  int modeMenu;
  /**
   * Draws the pause menu over the game. It calls drawSoftKeys without the menu flag, so activeMenu
   * turns false and the menu key cannot reopen the menu while it is showing. Everything is shifted
   * 30 pixels up inside pushMatrix and popMatrix, so the shift does not carry into later drawing.
   */
  public void drawMenu(int mode) {
    drawSoftKeys (false, true, true);             
    image(fumini, 0, 0);
    textAlign(0);
    pushMatrix();  translate(0,-30);       
    if (modeMenu == BACK_TO_GAME) {
        image (selezione_grande_1, 6, 106);            
        textFont (din_black_12_white);
    }  else {
      textFont (din_black_12_brown);
    }
    text("BACK TO GAME", 120, 133);
    if (modeMenu == GALLERY) {
        image (selezione_grande_2, 6, 153);
        textFont (din_black_12_white);
    } else {
      textFont (din_black_12_brown);
    }
    text("GALLERY", 120, 178);
    if (modeMenu == RESTART_THE_GAME) {
      image (selezione_grande_1, 6, 196);
      textFont (din_black_12_white);
    } else {
      textFont (din_black_12_brown);
    }
    text("RESTART GAME", 120, 223);
    if (modeMenu == EXIT) {
      image (selezione_grande_2, 6, 242);
      textFont (din_black_12_white);
    } else {
      textFont (din_black_12_brown);
    }
    text("EXIT", 120, 268);
    popMatrix();    
  }
  
  /**
   * Draws the single-player game: introduction, room list, a painting's clue grid, the photo
   * screen, the capture result, room end, exit and the final story quiz. In the room screens mode
   * is a painting index 0 to 3, used for titolo_quadro, autore_quadro, icons_painting and
   * paintings_found. In the quiz, mode is the question index 0 to 5. One branch changes state
   * while drawing: a missed capture marks its painting as finished and lost.
   */
  public void drawSinglePlayer(int sezione, int mode) {
    if (sezione == NARRATIVE) { 
        image (fumini, 0, 0);         
      if (mode == IN_THIS_MUSEUM) {         
        moodSpook = "saluta";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("In this museum we can find some hints for the spirit of HaoDong, daughter of Qubilay Khan and bride of Marco Polo.", 32, 72, 180, 200);
        X_story_2 = easeTo(X_story_2, POSITION_MUSEUM, easeSpeed);
        image (story_02, X_story_2, 0);        
      }
      if (mode == MARCO_POLO_LEFT) {
        moodSpook = "triste";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Someone made her think that Marco Polo had left her forever. She still cannot find peace about it... But I am sure there is something more...", 32, 72, 180, 200);
        // The boat slides right one pixel per frame from -50 and stops at 301, after 351 frames,
        // about 12 seconds.
        if (Xbarchetta <=300) {Xbarchetta++;}
        image(story_03, Xbarchetta, 208);
        X_story_2 = easeTo(X_story_2, POSITION_KHAN, easeSpeed);
        image (story_02, X_story_2, 0);
      }
      if (mode == RECOGNIZE_CLUES) {
        moodSpook = "felice";
        X_story_2 = easeTo(X_story_2, POSITION_PHONE, easeSpeed);
        image (story_02, X_story_2, 0);
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Recognize the clues in the paintings and take a picture of them.", 32, 72, 180, 150);                    
      }  
      if (mode == AT_THE_END) {
        moodSpook = "felice";
        X_story_2 = easeTo(X_story_2, -700, easeSpeed);
        image (story_02, X_story_2, 0);
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Recognize the clues in the paintings and take a picture of them.", 32, 72, 180, 150);
        text ("At the end we'll try to piece together the story of the poor Hao Dong.", 32, 127, 175, 150);        
      }
      if (mode == DONT_GET_WRONG) {
        moodSpook = "paura";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Remember not to get the wrong clues otherwise we will not be able to use that painting as evidence.", 32, 72, 180, 150);                    
        image (exclamation_mark, 86, 160);    
      }                  
      if (mode == READY) {
          moodSpook = "racconta";          
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Remember not to get the wrong clues otherwise we will not be able to use that painting as evidence.", 32, 72, 180, 150);                    
        text ("Are you ready?", 32, 155, 175, 150);    
      }
      if (mode == ENTER_A_ROOM) {
          moodSpook = "felice";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Remember not to get the wrong clues otherwise we will not be able to use that painting as evidence.", 32, 72, 180, 150);                    
        text ("Are you ready?.", 32, 155, 175, 150);
        text ("Enter the first room to start playing.", 32, 177, 120, 150); 
      }      
      spook = new Spook(moodSpook, frameCount, false); 
      
    image (linea_arancione, 0,46);  
    textFont (din_black_12);
    textAlign(2);
    text ("INTRODUCTION", 32, 34);            
      image (icona_spook, 6, 24);
    drawSoftKeys (false, true, false);    
    // STAND_BY is checked after everything else so that background(0) wipes the whole frame,
    // header and figure included, leaving only the waiting message.
    if (mode == STAND_BY) {
      background(0);
      textFont (din_light_15_white);
      textAlign(2);
      text ("The application goes stand-by until the child enters a room.", 32, 157, 175, 150);                      
    } 
    }
    // Lists the four paintings. The highlight bar and white fonts follow mode. The painting icon
    // shows only for paintings not yet finished, which are the ones keyPressed moves between.
    if (sezione == MUSEUM_ROOM) {
      drawSoftKeys (true, true, false);      
    image (linea_arancione, 0,46);  
    textFont (din_black_12);
    textAlign(2);
    text ("ROOM 14", 32, 34);            
      image (icona_stanza, 6, 24);
    textFont (din_light_15_brown);
    text ("Take a look around: you can find...", 32, 72, 190, 70);    
      if (mode == PAINT_1) {
        image (selezione_grande_1, 3, 106);            
        textFont (din_black_12_white);
    }  else {
      textFont (din_black_12_brown);
    }
    if (paintings_found[PAINT_1] == 0) {
      image (icona_quadro, 6, 117);
    }
    text ("L'ARRIVO DEI PELLEGRINI", 32, 128);
    if (mode == PAINT_1) {
      textFont (din_light_12_white);
    } else {
      textFont (din_light_12_brown);
    }
    text ("Carpaccio (1490)", 32, 140);
      if (mode == PAINT_2) {
        image (selezione_grande_2, 3, 153);            
        textFont (din_black_12_white);
    }  else {
      textFont (din_black_12_brown);
    }
    if (paintings_found[PAINT_2] == 0) {
      image (icona_quadro, 6, 162);
    }
    text ("SANTA VENERANDA IN TRONO", 32, 173);
    if (mode == PAINT_2) {
      textFont (din_light_12_white);
    } else {
      textFont (din_light_12_brown);
    }
    text ("Bastiani (1470)", 32, 185);
       if (mode == PAINT_3) {
      image (selezione_grande_1, 3, 196);
      textFont (din_black_12_white);
    } else {
      textFont (din_black_12_brown);
    }
    if (paintings_found[PAINT_3] == 0) {
      image (icona_quadro, 6, 207);
    }
    text ("APOTEOSI DEI DIECIMILA MARTIRI", 32, 218);
    if (mode == PAINT_3) {
      textFont (din_light_12_white);
    } else {
      textFont(din_light_12_brown);
    }
    text ("Carpaccio (1515)", 32, 230);
        if (mode == PAINT_4) {
      image (selezione_grande_2, 3, 242);
      textFont (din_black_12_white);
    } else {
      textFont(din_black_12_brown);
    }
    if (paintings_found[PAINT_4] == 0) {
      image (icona_quadro, 6, 252);
    }
    text ("PALA DI SAN GIOBBE", 32, 263);
    if (mode == PAINT_4) {
      textFont (din_light_12_white);
    } else {
      textFont (din_light_12_brown);
    }
    text ("Bellini (1487)", 32, 275);          
  }
  // Clue grid for painting mode. clues counts the entries equal to 1, the clues still to collect;
  // for row 0 {0,0,1,1,0,1,1,0,1} that is 5. The count stays in the field for keyPressed, which
  // reads it when the player confirms a capture result.
  if (sezione == ICONS) {           
    image (linea_arancione, 0,46);
    image (icona_quadro, 6, 24);   
    textAlign(2);     
    textFont(din_black_12);       
    text(titolo_quadro[mode],32,34);
    textFont (din_light_12);      
    text(autore_quadro[mode],32,46);
    textFont (din_light_15_brown);
    text("There are ", 32, 85);    
    clues = 0;
    for (counter=0; counter<=8; counter++) {
      if (icons_painting[mode][counter] == 1) {
        clues++;
      }      
    }     
    textFont(din_black_15);      
    text(clues+" ", 105, 85);
    textFont (din_light_15_brown);
    text("clues. Do you", 117, 85);
    text("see any ", 32, 102);
    // Grid layout: SKULL, FOOD and SHIP on the first row, WEAPON, JEWEL and PLANT on the second,
    // FLAG, INSTRUMENT and ANIMAL on the third. The question word, its '?' and a highlight follow
    // modeIcon.
    image (griglia_icone, 0, 0);    
    if (modeIcon == SKULL) {
      textFont(din_black_15);      
      text("SKULL", 91, 102);
      textFont (din_light_15_brown);
      text("?", 142, 102);
      image (select_1_1, 32, 114);
    }
    if (modeIcon == FOOD) {
      textFont(din_black_15);      
      text("FOOD", 91, 102);
      textFont (din_light_15_brown);
      text("?", 136, 102);
      image (select_1_2, 92, 122);
    }
    if (modeIcon == SHIP) {
      textFont(din_black_15);
      text("SHIP", 91, 102);
      textFont (din_light_15_brown);
      text("?", 130, 102);
      image (select_1_3, 150, 122); 
    }                  
    if (modeIcon == WEAPON) {
      textFont(din_black_15);      
      text("WEAPON", 91, 102);
      textFont (din_light_15_brown);
      text("?", 162, 102);
      image (select_2_1, 32, 182);
    }                  
    if (modeIcon == JEWEL) {
      textFont(din_black_15);      
      text("JEWEL", 91, 102);
      textFont (din_light_15_brown);
      text("?", 142, 102);
      image (select_2_2, 92, 182);
    }                  
    if (modeIcon == PLANT) {
      textFont(din_black_15);      
      text("PLANT", 91, 102);
      textFont (din_light_15_brown);
      text("?", 142, 102);
      image (select_2_3, 149, 182); 
    }                
    if (modeIcon == FLAG) {
      textFont(din_black_15);      
      text("FLAG", 91, 102);
      textFont (din_light_15_brown);
      text("?", 132, 102);
      image (select_3_1, 32, 239);
    }                  
    if (modeIcon == INSTRUMENT) {
      textFont(din_black_15);      
      text("INSTRUMENT", 91, 102);
      textFont (din_light_15_brown);
      text("?", 197, 102);
      image (select_3_2, 92, 239);
    }                  
        if (modeIcon == ANIMAL) {        
      textFont(din_black_15);      
      text("ANIMAL", 91, 102);
      textFont (din_light_15_brown);
      text("?", 154, 102);
      image (select_3_3, 149, 239);
    }
        // Only icons already collected (value 2) are left out. Empty cells (0) and open clues (1)
        // both show, so the grid does not reveal which icons are clues.
        if(icons_painting[mode][SKULL]<2) {
      image (i_skull, 46, 128);
    }
    if(icons_painting[mode][FOOD]<2) {
      image (i_food, 100, 129);
    }
    if(icons_painting[mode][SHIP]<2) {  
      image (i_ship, 152, 127);
    }
  if(icons_painting[mode][WEAPON]<2) {
      image (i_weapon, 37, 185);   
    }   
  if(icons_painting[mode][JEWEL]<2) {
            image (i_jewel, 100, 185);
    }
  if(icons_painting[mode][PLANT]<2) {
            image (i_plant, 155, 186);        
    }
  if(icons_painting[mode][FLAG]<2) {
          image (i_flag, 46, 242);
    }
  if(icons_painting[mode][INSTRUMENT]<2) {
          image (i_instrument, 100, 242);
    }
   if(icons_painting[mode][ANIMAL]<2) {
      image (i_animal, 153, 242); 
    }             
    
    drawSoftKeys (true, true, true);
  }
        
  // showCamera stops the draw loop, but the rest of this frame still runs. The header and the
  // small icon of the clue being sought are painted once, then stay until hideCamera restarts
  // drawing.
  if (sezione == TAKE_PHOTO) {
    showCamera(39, 122, 163, 147, imageBackground);                              
    drawSoftKeys (false, true, true);           
    image(linea_arancione, 0, 46);
    image (icona_quadro, 6, 24);   
    textAlign(2);     
    textFont(din_black_12);         
    text(titolo_quadro[mode],32,34);
    textFont (din_light_12);      
    text(autore_quadro[mode],32,46);
    textFont (din_light_15_brown);
    text("Take a picture of the ", 32, 85);                
    if (modeIcon == SKULL) {
      image (i_skull_piccolo, 183, 64);      
      }
    if (modeIcon == FOOD) {    
      image (i_food_piccolo, 183, 62);
      }            
    if (modeIcon == SHIP) {    
      image (i_ship_piccolo, 182, 62);
    }
    if (modeIcon == WEAPON) {
      image (i_weapon_piccolo, 182, 64);
      }
    if (modeIcon == JEWEL) {
      image (i_jewel_piccolo, 180, 62);
    }            
    if (modeIcon == PLANT) {
      image (i_plant_piccolo, 183, 64);
    }
    if (modeIcon == FLAG) {
      image (i_flag_piccolo, 183, 64);
    } 
    if (modeIcon == INSTRUMENT) {
      image (i_instrument_piccolo, 183, 64);
    }
    if (modeIcon == ANIMAL) {
      image (i_animal_piccolo, 183, 62);
    }       
  }
  
        // Result of a capture for icon modeIcon of painting mode: value 1 is a hit and 0 a miss. A
        // miss also marks the painting finished and lost, on every frame the screen is shown. A
        // value of 2 matches neither branch and shows only the header.
        if (sezione == GOT_CLUES) {
      drawSoftKeys (true, true, false);
    image(linea_arancione, 0, 46);
    image (icona_quadro, 6, 24);   
    textAlign(2);     
    textFont(din_black_12);         
    text(titolo_quadro[mode],32,34);
    textFont (din_light_12);      
    text(autore_quadro[mode],32,46);
    println("MODE="+mode);
    println("MODEICON="+modeIcon);
    println("ICONA="+icons_painting[mode][modeIcon]);
    if(icons_painting[mode][modeIcon]==1) {
      spook = new Spook("occhei", frameCount, false); 
      image(nuvola_piccola, 12, 75);
      textFont(din_light_15_brown);
        textAlign(2);
        text("Well done!!", 32, 104, 165, 40);
        text("You have collected a", 32, 120, 165, 40);
      
          if (modeIcon == SKULL) {
          image (i_skull_piccolo, 98, 138);
           }
        if (modeIcon == FOOD) {
        image (i_food_piccolo, 98, 138);
         }
         if (modeIcon == SHIP) {
        image (i_ship_piccolo, 98, 138);
        }
          if (modeIcon == WEAPON) {
        image (i_weapon_piccolo, 98, 138);
        }
        if (modeIcon == JEWEL) {
        image (i_jewel_piccolo, 98, 138);
      }
        if (modeIcon == PLANT) {
        image (i_plant_piccolo, 98, 138);
      }
      if (modeIcon == FLAG) {
        image (i_flag_piccolo, 98, 138);
    }           
      if (modeIcon == INSTRUMENT) {
        image (i_instrument_piccolo, 98, 138);     
      }
        if (modeIcon == ANIMAL) {
        image (i_animal_piccolo, 98, 138);
      }                     
    } else if (icons_painting[mode][modeIcon]==0) {
      spook = new Spook("piange", frameCount, true);
      image(nuvola_grande, 12, 75);
      textFont(din_light_15_brown);
        textAlign(2);
          text("Alas!", 100, 104);
          text("No", 32, 143);
          text("in here...", 95, 143);
          text("You've lost the clues hidden in this painting!", 32, 145, 165, 40);          
          if (modeIcon == SKULL) {
          image (i_skull_piccolo, 60, 109);      
          }
          if (modeIcon == FOOD) {
          image (i_food_piccolo, 60, 109);                      
        }
          if (modeIcon == SHIP) {
          image (i_ship_piccolo, 56, 109);
        }
          if (modeIcon == WEAPON) {
            image (i_weapon_piccolo, 60, 109);                  
        }
          if (modeIcon == JEWEL) {
            image (i_jewel_piccolo, 59, 109);                      
        }            
          if (modeIcon == PLANT) {
            image (i_plant_piccolo, 60, 109);                      
        }
          if (modeIcon == FLAG) {
            image (i_flag_piccolo, 60, 109);                      
        }            
          if (modeIcon == INSTRUMENT) {
            image (i_instrument_piccolo, 61, 109);     
        }         
        if (modeIcon == ANIMAL) {
          image (i_animal_piccolo, 57, 109);
        }  
        paintings_found[mode]=1;        
        paintings_wrong[mode]=1;                                              
      } 
      
  }      
     
  // Single-player room end. The confetti uses count 50, a single burst, and no score is added
  // here.
  if (sezione == ROOM_COMPLETE) {
      drawSoftKeys (true, true, false);
    image (room_complete, 0, 93);
    coriandoli(50, "discesa");          
    image (linea_arancione, 0,46);
    image (icona_stanza, 6, 24);
    textAlign(2);
    textFont (din_black_12);
    text("14", 32, 34);
    spook = new Spook("esulta", frameCount, false);
    image(nuvola_piccola, 12, 75);
    textFont(din_light_15_brown);
    textAlign(2);
    text("Ok, "+nickname+", "+"you've completed this room! Run to the next one!", 32, 104, 165, 70);    
  }
  
  // Black waiting screen with no soft keys, so activeMenu keeps whatever the previous screen set.
  if (sezione == STAND_BY_TO_EXIT) {
    background(0);
      textFont (din_light_15_white);
      textAlign(2);
      text ("The application goes stand-by until the child enters another room or exits the musem.", 32, 127, 175, 150);                      
  }
  
  // The giravolta figure spins twice from step 0, because the FIRE that led here reset step.
  if (sezione == EXIT_MUSEUM) {    
      spook = new Spook("giravolta", frameCount, true);
      image(nuvola_grande, 12, 75);
    textFont (din_light_15_brown);
      textAlign(2);
      text("We made it!!", 62, 120);
      text("Now we can use the clues you found and solve Hao Dong case! Are you ready?", 32, 128, 165, 100);
    image (linea_arancione, 0,46); 
    image(icona_spook, 6, 24);
    textAlign(2);  
    textFont(din_black_12);   
    text("INVESTIGATION COMPLETE!", 32,34); 
    drawSoftKeys (true, true, false);                 
  }
  // Story quiz. A dark-yellow track at x 232 runs from y 82 to 210, with an orange part drawn over
  // it. After question 1, the orange part starts 24 pixels lower per answered question and moves
  // up 24 per step scrolled back. For example, mode 2 with no scroll covers y 130 to 210.
  if (sezione == FINAL_QUESTION) {
    strokeWeight(4);
    stroke(dark_yellow);
    line(232, 82, 232, 210);
    stroke(orange);
    if (mode>QUESTION_1) {
    pushMatrix();
    translate(0, 24*scrollingText);
    line(232, 82+(24*(mode)), 232, 210);
    popMatrix();
    } else {line(232, 82, 232, 210);}
    
    // modeXbarra chooses the scroll target. It equals mode after each answer and drops by one for
    // each UP press, so modeYquestion eases between the POSITION_QUESTION offsets.
    pushMatrix();
    if (modeXbarra == QUESTION_1) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_1, easeSpeed);
    }
    if (modeXbarra == QUESTION_2) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_2, easeSpeed);
    } else if (modeXbarra == QUESTION_3) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_3, easeSpeed);
    } else if (modeXbarra == QUESTION_4) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_4, easeSpeed);
    } else if (modeXbarra == QUESTION_5) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_5, easeSpeed);
    } else if (modeXbarra == QUESTION_6) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_6, easeSpeed);      
    }
    // All story text below is drawn in this shifted frame, so the placeholders and answers scroll
    // with it until popMatrix.
    translate(0, modeYquestion);
    textFont (din_light_15_brown);
    textAlign(2);
    text ("Marco Polo, as we", 32, 72);
    text ("guessed, had not", 32, 96);
    text ("left Hao Dong... ", 32, 120);
    // Story lines appear one block per answered question. Each block draws a placeholder for the
    // next answer, and the following block draws the chosen picture over that placeholder.
    if (mode>QUESTION_1) {
      text ("He just", 155, 120);
      text (" sailed to Asia with his", 32, 144);
      text ("fleet in order to get,", 32, 168);
      text ("from Qubilay Khan, the", 32, 192);
      text ("wonderful", 32, 216);
      emptyImage = new emptyImage(110, 197);      
      }
      if (mode>QUESTION_2) {
        // The counter goes 1 to 10 over the frames after the answer. selectPicture shows the icon
        // whose number equals the counter until it reaches 10, then the given answer, so the slot
        // flickers through the icons before it settles.
        if (STARTING_QUESTION_2<10) {STARTING_QUESTION_2++;}
        selectPicture(110, 197, given_answers[QUESTION_2], STARTING_QUESTION_2);
        text ("that", 153, 216);        
        text ("she had loved since", 32, 240);
        text ("she was a child. On his", 32, 264);
        text ("way back, Marco's", 32, 288);
        emptyImage = new emptyImage(171, 269);
      }
      if (mode>QUESTION_3) {
        if (STARTING_QUESTION_3<10) {STARTING_QUESTION_3++;}
        selectPicture(171, 269, given_answers[QUESTION_3], STARTING_QUESTION_3);        
        text ("showing the Venetian", 32, 312);
        emptyImage = new emptyImage(32, 317);
      }
      if (mode>QUESTION_4) {
        if (STARTING_QUESTION_4<10) {STARTING_QUESTION_4++;}
        selectPicture(32, 317, given_answers[QUESTION_4], STARTING_QUESTION_4);        
        text (", was attacked by", 73, 336);
        text ("the terrible Turkish", 32, 360);
        text ("army, famous for its", 32, 382);
        text ("lethal", 32, 406);
        emptyImage = new emptyImage(76, 387);
      }
      if (mode>QUESTION_5) {
        if (STARTING_QUESTION_5<10) {STARTING_QUESTION_5++;}
        selectPicture(76, 387, given_answers[QUESTION_5], STARTING_QUESTION_5);        
        text (". Marco was", 114, 406);
        text ("captured and he spent", 32, 430);
        text ("the rest of his life", 32, 454);
        text ("thinking about her.", 32, 478);      
      }
      popMatrix();
    // final_mask_testo is painted over the scrolled text, so the score header from draw() is drawn
    // again on top of it.
    image (final_mask_testo, 0, 0);
    textAlign (2);
    textFont(din_light_12_light_brown);
    text("Spook", 6, 13);
    textAlign (5);
    text(totPunti+" pt", 234, 13);
    // QUESTION_6 is the closing step: the picker is gone, 'The end' is shown, and FIRE leads to
    // the last screen.
    if (mode == QUESTION_6) {
      textFont (din_black_15_brown);
      textAlign (0);
      text ("The end", 120, 252);
    }
    image (linea_arancione, 0,46);
    image(icona_spook, 6, 24);
    textAlign(2);  
    textFont(din_black_12);   
    text("LET'S SOLVE THE CASE", 32,34);
    textFont (din_light_12);
    text ("Use the clues to complete the story", 32, 46);
      // The icon picker shows only while an answer is asked, questions 2 to 5. final_icone slides
      // so that icon modeIcon sits in the selection frame: SKULL at x 100, FOOD at 36, and so on.
      if ((mode>QUESTION_1) && (mode<QUESTION_6)){        
      image (final_selection, 85, 217);
      if (modeIcon==SKULL) {
        modeXicon = easeTo(modeXicon, POSITION_SKULL, easeSpeed);
        image (final_icone, modeXicon, 232);
      }
      if (modeIcon==FOOD) {
        modeXicon = easeTo(modeXicon, POSITION_FOOD, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==SHIP) {
        modeXicon = easeTo(modeXicon, POSITION_SHIP, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==WEAPON) {
        modeXicon = easeTo(modeXicon, POSITION_WEAPON, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==JEWEL) {
        modeXicon = easeTo(modeXicon, POSITION_JEWEL, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==PLANT) {
        modeXicon = easeTo(modeXicon, POSITION_PLANT, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==FLAG) {
        modeXicon = easeTo(modeXicon, POSITION_FLAG, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==INSTRUMENT) {
        modeXicon = easeTo(modeXicon, POSITION_INSTRUMENT, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==ANIMAL) {
        modeXicon = easeTo(modeXicon, POSITION_ANIMAL, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
     // final_mask is drawn over the sliding strip. Arrows show only where modeIcon can still move,
     // with SKULL and ANIMAL as the two ends.
     image (final_mask, 0, 227);
     if (modeIcon<ANIMAL) {
       image (frecce_dx, 220, 246);
     }
     if (modeIcon>SKULL) {
       image (frecce_sx, 5, 246);
     }
      }
      drawSoftKeys (true, true, false);
  }
  
  // Closing screens with endless rising confetti (count 100). CASE_SOLVED plays the spin with its
  // text, and the next FIRE shows GAME_COMPLETE with the final score.
  if (sezione == LAST_SCREEN) {
    coriandoli(100, "salita");
          image (linea_arancione, 0,46);         
      image(icona_spook, 6, 24);
      textAlign(2);
      textFont(din_black_12);
      text("CONGRATULATIONS!!", 32,34);
      if (mode == CASE_SOLVED) {
      drawSoftKeys (false, true, false);    
          moodSpook = "giravolta";
          image (final_screen, 0, 0);
          textFont (din_light_15_brown);
          textAlign (2);    
          text ("Congratulations, "+nickname+"! We solved the case and now Hao Dong can rest happily and in peace!", 32, 72, 190, 200);    
        }      
        if (mode == GAME_COMPLETE) {
          moodSpook = "saluta";
        textFont (din_light_15_brown);
          textAlign (2);
          text ("You've completed the game with", 32, 72, 190, 200);
          textFont (din_black_15_brown);
          textAlign(0);
          text(totPunti+" points", 120, 119);                
          textFont (din_light_15_brown);
          textAlign (2);          
          text ("It was a real pleasure being a detective with you!", 32, 130, 190, 200);
          text ("See you!!", 32, 230);                    
        }      
      spook = new Spook(moodSpook, frameCount, false);
  }
}

  /**
   * Draws the time-challenge game. It has the same screens as single player, plus introduction
   * steps about the time limit, a timer block, scoring at room end and a TIME_IS_UP screen. The
   * room screens call timeCheck, which can change the sezione field mid-frame. The sezione
   * parameter keeps this frame's screen, so the switch shows from the next frame.
   */
  public void drawTimeChallenge(int sezione, int mode) {
    if (sezione == NARRATIVE) { 
        image (fumini, 0, 0);         
      if (mode == IN_THIS_MUSEUM) {         
        moodSpook = "saluta";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("In this museum we can find some hints for the spirit of HaoDong, daughter of Qubilay Khan and bride of Marco Polo.", 32, 72, 180, 200);
        X_story_2 = easeTo(X_story_2, POSITION_MUSEUM, easeSpeed);
        image (story_02, X_story_2, 0);        
      }
      if (mode == MARCO_POLO_LEFT) {
        moodSpook = "triste";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Someone made her think that Marco Polo had left her forever. She still cannot find peace about it... But I am sure there is something more...", 32, 72, 180, 200);
        if (Xbarchetta <=300) {Xbarchetta++;}
        image(story_03, Xbarchetta, 208);
        X_story_2 = easeTo(X_story_2, POSITION_KHAN, easeSpeed);
        image (story_02, X_story_2, 0);
      }
      if (mode == RECOGNIZE_CLUES) {
        moodSpook = "felice";
        X_story_2 = easeTo(X_story_2, POSITION_PHONE, easeSpeed);
        image (story_02, X_story_2, 0);
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Recognize the clues in the paintings and take a picture of them.", 32, 72, 180, 150);                    
      }  
      if (mode == AT_THE_END) {
        moodSpook = "felice";
        X_story_2 = easeTo(X_story_2, -700, easeSpeed);
        image (story_02, X_story_2, 0);
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Recognize the clues in the paintings and take a picture of them.", 32, 72, 180, 150);
        text ("At the end we'll try to piece together the story of the poor Hao Dong.", 32, 127, 175, 150);        
      }
      if (mode == DONT_GET_WRONG) {
        moodSpook = "paura";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Remember not to get the wrong clues otherwise we will not be able to use that painting as evidence.", 32, 72, 180, 150);                    
        image (exclamation_mark, 86, 160);    
      }                  
      if (mode == READY) {
          moodSpook = "racconta";          
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Remember not to get the wrong clues otherwise we will not be able to use that painting as evidence.", 32, 72, 180, 150);                    
        text ("Are you ready?", 32, 155, 175, 150);    
      }
      // TIME, TIME_READY and TIME_ENTER_A_ROOM are 8, 9 and 10, kept apart from the shared
      // introduction steps 0 to 7, so both games can share one mode field here.
      if (mode == TIME) {
          moodSpook = "racconta";          
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Remember not to get the wrong clues otherwise we will not be able to use that painting as evidence.", 32, 72, 180, 150);                    
        text ("Find all the clues in time or you will lose the room!", 32, 155, 175, 150);    
      }
      if (mode == TIME_READY) {
          moodSpook = "racconta";          
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Remember not to get the wrong clues otherwise we will not be able to use that painting as evidence.", 32, 72, 180, 150);                    
        text ("Find all the clues in time or you will lose the room!", 32, 155, 170, 150);    
        text ("Are you ready?", 32, 207, 175, 150);    
      }
      if (mode == TIME_ENTER_A_ROOM) {
          moodSpook = "felice";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Remember not to get the wrong clues otherwise we will not be able to use that painting as evidence.", 32, 72, 180, 150);                    
        text ("Find all the clues in time or you will lose the room!", 32, 155, 170, 150);    
        text ("Are you ready?", 32, 207, 170, 150);    
        text ("Enter the first room to start playing.", 32, 229, 120, 150);         
      }      
      // ENTER_A_ROOM is reached only in single player; keyPressed sends the time challenge through
      // TIME_ENTER_A_ROOM instead.
      if (mode == ENTER_A_ROOM) {
          moodSpook = "felice";
        textFont (din_light_15_brown);
        textAlign(2);
        text ("Remember not to get the wrong clues otherwise we will not be able to use that painting as evidence.", 32, 72, 180, 150);                    
        text ("Are you ready?.", 32, 155, 170, 150);
        text ("Enter the first room to start playing.", 32, 177, 120, 150); 
      }      
      spook = new Spook(moodSpook, frameCount, false); 
          
    image (linea_arancione, 0,46);  
    textFont (din_black_12);
    textAlign(2);
    text ("INTRODUCTION", 32, 34);            
      image (icona_spook, 6, 24);
    drawSoftKeys (false, true, false);    
    if (mode == STAND_BY) {
      background(0);
      textFont (din_light_15_white);
      textAlign(2);
      text ("The application goes stand-by until the child enters a room.", 32, 157, 175, 150);                      
    } 
    }
    if (sezione == MUSEUM_ROOM) {
      timeCheck(); 
      drawSoftKeys (true, true, false);      
    image (linea_arancione, 0,46);  
      // The moving timer block near the header shows the time used; drawCursor computes its path
      // from startTime.
      drawCursor();
    textFont (din_black_12);
    textAlign(2);
    text ("ROOM 14", 32, 34);            
      image (icona_stanza, 6, 24);
    textFont (din_light_15_brown);
    text ("Take a look around: you can find...", 32, 72, 190, 70);    
      if (mode == PAINT_1) {
        image (selezione_grande_1, 3, 106);            
        textFont (din_black_12_white);
    }  else {
      textFont (din_black_12_brown);
    }
    if (paintings_found[PAINT_1] == 0) {
      image (icona_quadro, 6, 117);
    }
    text ("L'ARRIVO DEI PELLEGRINI", 32, 128);
    if (mode == PAINT_1) {
      textFont (din_light_12_white);
    } else {
      textFont (din_light_12_brown);
    }
    text ("Carpaccio (1490)", 32, 140);
      if (mode == PAINT_2) {
        image (selezione_grande_2, 3, 153);            
        textFont (din_black_12_white);
    }  else {
      textFont (din_black_12_brown);
    }
    if (paintings_found[PAINT_2] == 0) {
      image (icona_quadro, 6, 162);
    }
    text ("SANTA VENERANDA IN TRONO", 32, 173);
    if (mode == PAINT_2) {
      textFont (din_light_12_white);
    } else {
      textFont (din_light_12_brown);
    }
    text ("Bastiani (1470)", 32, 185);
       if (mode == PAINT_3) {
      image (selezione_grande_1, 3, 196);
      textFont (din_black_12_white);
    } else {
      textFont (din_black_12_brown);
    }
    if (paintings_found[PAINT_3] == 0) {
      image (icona_quadro, 6, 207);
    }
    text ("APOTEOSI DEI DIECIMILA MARTIRI", 32, 218);
    if (mode == PAINT_3) {
      textFont (din_light_12_white);
    } else {
      textFont(din_light_12_brown);
    }
    text ("Carpaccio (1515)", 32, 230);
        if (mode == PAINT_4) {
      image (selezione_grande_2, 3, 242);
      textFont (din_black_12_white);
    } else {
      textFont(din_black_12_brown);
    }
    if (paintings_found[PAINT_4] == 0) {
      image (icona_quadro, 6, 252);
    }
    text ("PALA DI SAN GIOBBE", 32, 263);
    if (mode == PAINT_4) {
      textFont (din_light_12_white);
    } else {
      textFont (din_light_12_brown);
    }
    text ("Bellini (1487)", 32, 275);          
  }
  // Time-challenge clue grid. Apart from the clock check and the timer block it matches single
  // player, and it sets clues the same way for keyPressed.
  if (sezione == ICONS) {        
    timeCheck();   
    image (linea_arancione, 0,46);
      drawCursor();
    image (icona_quadro, 6, 24);   
    textAlign(2);     
    textFont(din_black_12);       
    text(titolo_quadro[mode],32,34);
    textFont (din_light_12);      
    text(autore_quadro[mode],32,46);
    textFont (din_light_15_brown);
    text("There are ", 32, 85);    
    clues = 0;
    for (counter=0; counter<=8; counter++) {
      if (icons_painting[mode][counter] == 1) {
        clues++;
      }      
    }     
    textFont(din_black_15);      
    text(clues+" ", 105, 85);
    textFont (din_light_15_brown);
    text("clues. Do you", 117, 85);
    text("see any ", 32, 102);
    image (griglia_icone, 0, 0);    
    if (modeIcon == SKULL) {
      textFont(din_black_15);      
      text("SKULL", 91, 102);
      textFont (din_light_15_brown);
      text("?", 142, 102);
      image (select_1_1, 32, 114);
    }
    if (modeIcon == FOOD) {
      textFont(din_black_15);      
      text("FOOD", 91, 102);
      textFont (din_light_15_brown);
      text("?", 136, 102);
      image (select_1_2, 92, 122);
    }
    if (modeIcon == SHIP) {
      textFont(din_black_15);
      text("SHIP", 91, 102);
      textFont (din_light_15_brown);
      text("?", 130, 102);
      image (select_1_3, 150, 122); 
    }                  
    if (modeIcon == WEAPON) {
      textFont(din_black_15);      
      text("WEAPON", 91, 102);
      textFont (din_light_15_brown);
      text("?", 162, 102);
      image (select_2_1, 32, 182);
    }                  
    if (modeIcon == JEWEL) {
      textFont(din_black_15);      
      text("JEWEL", 91, 102);
      textFont (din_light_15_brown);
      text("?", 142, 102);
      image (select_2_2, 92, 182);
    }                  
    if (modeIcon == PLANT) {
      textFont(din_black_15);      
      text("PLANT", 91, 102);
      textFont (din_light_15_brown);
      text("?", 142, 102);
      image (select_2_3, 149, 182); 
    }                
    if (modeIcon == FLAG) {
      textFont(din_black_15);      
      text("FLAG", 91, 102);
      textFont (din_light_15_brown);
      text("?", 132, 102);
      image (select_3_1, 32, 239);
    }                  
    if (modeIcon == INSTRUMENT) {
      textFont(din_black_15);      
      text("INSTRUMENT", 91, 102);
      textFont (din_light_15_brown);
      text("?", 197, 102);
      image (select_3_2, 92, 239);
    }                  
        if (modeIcon == ANIMAL) {        
      textFont(din_black_15);      
      text("ANIMAL", 91, 102);
      textFont (din_light_15_brown);
      text("?", 154, 102);
      image (select_3_3, 149, 239);
    }
        if(icons_painting[mode][SKULL]<2) {
      image (i_skull, 46, 128);
    }
    if(icons_painting[mode][FOOD]<2) {
      image (i_food, 100, 129);
    }
    if(icons_painting[mode][SHIP]<2) {  
      image (i_ship, 152, 127);
    }
  if(icons_painting[mode][WEAPON]<2) {
      image (i_weapon, 37, 185);   
    }   
  if(icons_painting[mode][JEWEL]<2) {
            image (i_jewel, 100, 185);
    }
  if(icons_painting[mode][PLANT]<2) {
            image (i_plant, 155, 186);        
    }
  if(icons_painting[mode][FLAG]<2) {
          image (i_flag, 46, 242);
    }
  if(icons_painting[mode][INSTRUMENT]<2) {
          image (i_instrument, 100, 242);
    }
   if(icons_painting[mode][ANIMAL]<2) {
      image (i_animal, 153, 242); 
    }             
    
    drawSoftKeys (true, true, true);
  }
        
  if (sezione == TAKE_PHOTO) {
    timeCheck();
    // timeCheck sets the field: if time ran out on this frame, the camera stays off and TIME_IS_UP
    // shows from the next one.
    if (this.sezione == TAKE_PHOTO) {showCamera(39, 122, 163, 147, imageBackground);}                              
    drawSoftKeys (false, true, true);           
    image(linea_arancione, 0, 46);
      drawCursor();
    image (icona_quadro, 6, 24);   
    textAlign(2);     
    textFont(din_black_12);         
    text(titolo_quadro[mode],32,34);
    textFont (din_light_12);      
    text(autore_quadro[mode],32,46);
    textFont (din_light_15_brown);
    text("Take a picture of the ", 32, 85);                
    if (modeIcon == SKULL) {
      image (i_skull_piccolo, 183, 64);      
      }
    if (modeIcon == FOOD) {    
      image (i_food_piccolo, 183, 62);
      }            
    if (modeIcon == SHIP) {    
      image (i_ship_piccolo, 182, 62);
    }
    if (modeIcon == WEAPON) {
      image (i_weapon_piccolo, 182, 64);
      }
    if (modeIcon == JEWEL) {
      image (i_jewel_piccolo, 180, 62);
    }            
    if (modeIcon == PLANT) {
      image (i_plant_piccolo, 183, 64);
    }
    if (modeIcon == FLAG) {
      image (i_flag_piccolo, 183, 64);
    } 
    if (modeIcon == INSTRUMENT) {
      image (i_instrument_piccolo, 183, 64);
    }
    if (modeIcon == ANIMAL) {
      image (i_animal_piccolo, 183, 62);
    }       
  }
  
        // timeCheck also runs on the result screen, so time can run out while a hit or a miss is
        // on display.
        if (sezione == GOT_CLUES) {
    timeCheck();
      drawSoftKeys (true, true, false);
    image(linea_arancione, 0, 46);
      drawCursor();
    image (icona_quadro, 6, 24);   
    textAlign(2);     
    textFont(din_black_12);         
    text(titolo_quadro[mode],32,34);
    textFont (din_light_12);      
    text(autore_quadro[mode],32,46);
    println("MODE="+mode);
    println("MODEICON="+modeIcon);
    println("ICONA="+icons_painting[mode][modeIcon]);
    // Hits and misses are handled as in single player. A miss here also counts as a lost painting
    // in the room-end penalty.
    if(icons_painting[mode][modeIcon]==1) {
      spook = new Spook("occhei", frameCount, false); 
      image(nuvola_piccola, 12, 75);
      textFont(din_light_15_brown);
        textAlign(2);
        text("Well done!!", 32, 104, 165, 40);
        text("You have collected a", 32, 120, 165, 40);
      
          if (modeIcon == SKULL) {
          image (i_skull_piccolo, 98, 138);
           }
        if (modeIcon == FOOD) {
        image (i_food_piccolo, 98, 138);
         }
         if (modeIcon == SHIP) {
        image (i_ship_piccolo, 98, 138);
        }
          if (modeIcon == WEAPON) {
        image (i_weapon_piccolo, 98, 138);
        }
        if (modeIcon == JEWEL) {
        image (i_jewel_piccolo, 98, 138);
      }
        if (modeIcon == PLANT) {
        image (i_plant_piccolo, 98, 138);
      }
      if (modeIcon == FLAG) {
        image (i_flag_piccolo, 98, 138);
    }           
      if (modeIcon == INSTRUMENT) {
        image (i_instrument_piccolo, 98, 138);     
      }
        if (modeIcon == ANIMAL) {
        image (i_animal_piccolo, 98, 138);
      }                     
    } else if (icons_painting[mode][modeIcon]==0) {
      spook = new Spook("piange", frameCount, true);
      image(nuvola_grande, 12, 75);
      textFont(din_light_15_brown);
        textAlign(2);
          text("Alas!", 100, 104);
          text("No", 32, 143);
          text("in here...", 95, 143);
          text("You've lost the clues hidden in this painting!", 32, 145, 165, 40);          
          if (modeIcon == SKULL) {
          image (i_skull_piccolo, 60, 109);      
          }
          if (modeIcon == FOOD) {
          image (i_food_piccolo, 60, 109);                      
        }
          if (modeIcon == SHIP) {
          image (i_ship_piccolo, 56, 109);
        }
          if (modeIcon == WEAPON) {
            image (i_weapon_piccolo, 60, 109);                  
        }
          if (modeIcon == JEWEL) {
            image (i_jewel_piccolo, 59, 109);                      
        }            
          if (modeIcon == PLANT) {
            image (i_plant_piccolo, 60, 109);                      
        }
          if (modeIcon == FLAG) {
            image (i_flag_piccolo, 60, 109);                      
        }            
          if (modeIcon == INSTRUMENT) {
            image (i_instrument_piccolo, 61, 109);     
        }         
        if (modeIcon == ANIMAL) {
          image (i_animal_piccolo, 57, 109);
        }  
        paintings_found[mode]=1;        
        paintings_wrong[mode]=1;                                              
      } 
      
  }      
     
  if (sezione == ROOM_COMPLETE) {  
    // endTime doubles as a run-once flag, so the score is added on the first ROOM_COMPLETE frame
    // only and not 30 times a second. For example, finishing after 200000 ms with one painting
    // lost adds (360000 - 200000)/1000 - 90 = 70 points, 360000 being timeMax.
    if (endTime==0) { 
      endTime = millis();
      // Counts lost paintings into sbaglio, which only the restart menu entry clears.
      for (counter=0; counter<=3; counter++) {      
        if (paintings_wrong[counter] == 1) {sbaglio++;}
      }
      // remaining seconds as points, minus 90 for every painting lost
      totPunti += (timeMax-(endTime - startTime))/1000 - (90*sbaglio);
    }
    drawSoftKeys (true, true, false);
    image (room_complete, 0, 93);
    coriandoli(50, "discesa");          
    image (linea_arancione, 0,46);
    image (icona_stanza, 6, 24);
    textAlign(2);
    textFont (din_black_12);
    text("14", 32, 34);
    // Unlike single player, this room end draws the smoke background behind the figure.
    spook = new Spook("esulta", frameCount, true);
    image(nuvola_piccola, 12, 75);
    textFont(din_light_15_brown);
    textAlign(2);
    text("Ok, "+nickname+", "+"you've completed this room! Run to the next one!", 32, 104, 165, 70);    
  }
  // Reached when timeCheck finds the six minutes used up. FIRE then leads to STAND_BY_TO_EXIT,
  // skipping ROOM_COMPLETE, so no room score is added.
  if (sezione == TIME_IS_UP) {  
    drawSoftKeys (false, true, false);
    image (linea_arancione, 0,46);
    image (icona_stanza, 6, 24);
    textAlign(2);
    textFont (din_black_12);
    text("14", 32, 34);
    spook = new Spook("paura", frameCount, true);
    image(nuvola_piccola, 12, 75);
    textFont(din_light_15_brown);
    textAlign(2);
    text("No! "+nickname+", "+"your time is up! Enter the next room.", 32, 104, 155, 70);    
  }
  
  // No screen from here on checks the clock, so leaving the room ends the time limit.
  if (sezione == STAND_BY_TO_EXIT) {
    background(0);
      textFont (din_light_15_white);
      textAlign(2);
      text ("The application goes stand-by until the child enters another room or exits the musem.", 32, 127, 175, 150);                      
  }
  
  if (sezione == EXIT_MUSEUM) {    
      spook = new Spook("giravolta", frameCount, true);
      image(nuvola_grande, 12, 75);
    textFont (din_light_15_brown);
      textAlign(2);
      text("We made it!!", 62, 120);
      text("Now we can use the clues you found and solve Hao Dong case! Are you ready?", 32, 128, 165, 100);
    image (linea_arancione, 0,46); 
    image(icona_spook, 6, 24);
    textAlign(2);  
    textFont(din_black_12);   
    text("INVESTIGATION COMPLETE!", 32,34); 
    drawSoftKeys (true, true, false);                 
  }
  // The quiz and last screens that follow match the single-player versions step for step,
  // including their scoring in keyPressed.
  if (sezione == FINAL_QUESTION) {
    strokeWeight(4);
    stroke(dark_yellow);
    line(232, 82, 232, 210);
    stroke(orange);
    if (mode>QUESTION_1) {
    pushMatrix();
    translate(0, 24*scrollingText);
    line(232, 82+(24*(mode)), 232, 210);
    popMatrix();
    } else {line(232, 82, 232, 210);}
    
    pushMatrix();
    if (modeXbarra == QUESTION_1) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_1, easeSpeed);
    }
    if (modeXbarra == QUESTION_2) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_2, easeSpeed);
    } else if (modeXbarra == QUESTION_3) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_3, easeSpeed);
    } else if (modeXbarra == QUESTION_4) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_4, easeSpeed);
    } else if (modeXbarra == QUESTION_5) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_5, easeSpeed);
    } else if (modeXbarra == QUESTION_6) {
      modeYquestion = easeTo(modeYquestion, POSITION_QUESTION_6, easeSpeed);      
    }
    translate(0, modeYquestion);
    textFont (din_light_15_brown);
    textAlign(2);
    text ("Marco Polo, as we", 32, 72);
    text ("guessed, had not", 32, 96);
    text ("left Hao Dong... ", 32, 120);
    if (mode>QUESTION_1) {
      text ("He just", 155, 120);
      text ("sailed to Asia with his", 32, 144);
      text ("fleet in order to get,", 32, 168);
      text ("from Qubilay Khan, the", 32, 192);
      text ("wonderful", 32, 216);
      emptyImage = new emptyImage(110, 197);      
      }
      if (mode>QUESTION_2) {
        if (STARTING_QUESTION_2<10) {STARTING_QUESTION_2++;}
        selectPicture(110, 197, given_answers[QUESTION_2], STARTING_QUESTION_2);
        text ("that", 153, 216);        
        text ("she had loved since", 32, 240);
        text ("she was a child. On his", 32, 264);
        text ("way back, Marco's", 32, 288);
        emptyImage = new emptyImage(171, 269);
      }
      if (mode>QUESTION_3) {
        if (STARTING_QUESTION_3<10) {STARTING_QUESTION_3++;}
        selectPicture(171, 269, given_answers[QUESTION_3], STARTING_QUESTION_3);        
        text ("showing the Venetian", 32, 312);
        emptyImage = new emptyImage(32, 317);
      }
      if (mode>QUESTION_4) {
        if (STARTING_QUESTION_4<10) {STARTING_QUESTION_4++;}
        selectPicture(32, 317, given_answers[QUESTION_4], STARTING_QUESTION_4);        
        text (", was attacked by", 73, 336);
        text ("the terrible Turkish", 32, 360);
        text ("army, famous for its", 32, 382);
        text ("lethal", 32, 406);
        emptyImage = new emptyImage(76, 387);
      }
      if (mode>QUESTION_5) {
        if (STARTING_QUESTION_5<10) {STARTING_QUESTION_5++;}
        selectPicture(76, 387, given_answers[QUESTION_5], STARTING_QUESTION_5);        
        text (". Marco was", 114, 406);
        text ("captured and he spent", 32, 430);
        text ("the rest of his life", 32, 454);
        text ("thinking about her.", 32, 478);      
      }
      popMatrix();
    image (final_mask_testo, 0, 0);
    textAlign (2);
    textFont(din_light_12_light_brown);
    text("Spook", 6, 13);
    textAlign (5);
    text(totPunti+" pt", 234, 13);
    if (mode == QUESTION_6) {
      textFont (din_black_15_brown);
      textAlign (0);
      text ("The end", 120, 252);
    }
    image (linea_arancione, 0,46);
    image(icona_spook, 6, 24);
    textAlign(2);  
    textFont(din_black_12);   
    text("LET'S SOLVE THE CASE", 32,34);
    textFont (din_light_12);
    text ("Use the clues to complete the story", 32, 46);
      if ((mode>QUESTION_1) && (mode<QUESTION_6)){        
      image (final_selection, 85, 217);
      if (modeIcon==SKULL) {
        modeXicon = easeTo(modeXicon, POSITION_SKULL, easeSpeed);
        image (final_icone, modeXicon, 232);
      }
      if (modeIcon==FOOD) {
        modeXicon = easeTo(modeXicon, POSITION_FOOD, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==SHIP) {
        modeXicon = easeTo(modeXicon, POSITION_SHIP, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==WEAPON) {
        modeXicon = easeTo(modeXicon, POSITION_WEAPON, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==JEWEL) {
        modeXicon = easeTo(modeXicon, POSITION_JEWEL, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==PLANT) {
        modeXicon = easeTo(modeXicon, POSITION_PLANT, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==FLAG) {
        modeXicon = easeTo(modeXicon, POSITION_FLAG, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==INSTRUMENT) {
        modeXicon = easeTo(modeXicon, POSITION_INSTRUMENT, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
      if (modeIcon==ANIMAL) {
        modeXicon = easeTo(modeXicon, POSITION_ANIMAL, easeSpeed);
        image (final_icone, modeXicon, 232);
      }      
     image (final_mask, 0, 227);
     if (modeIcon<ANIMAL) {
       image (frecce_dx, 220, 246);
     }
     if (modeIcon>SKULL) {
       image (frecce_sx, 5, 246);
     }
      }
      drawSoftKeys (true, true, false);
  }
  
  if (sezione == LAST_SCREEN) {
    coriandoli(100, "salita");
          image (linea_arancione, 0,46);         
      image(icona_spook, 6, 24);
      textAlign(2);
      textFont(din_black_12);
      text("CONGRATULATIONS!!", 32,34);
      if (mode == CASE_SOLVED) {
      drawSoftKeys (false, true, false);    
          moodSpook = "giravolta";
          image (final_screen, 0, 0);
          textFont (din_light_15_brown);
          textAlign (2);    
          text ("Congratulations, "+nickname+"! We solved the case and now Hao Dong can rest happily and in peace!", 32, 72, 190, 200);    
        }      
        if (mode == GAME_COMPLETE) {
          moodSpook = "saluta";
        textFont (din_light_15_brown);
          textAlign (2);
          text ("You've completed the game with", 32, 72, 190, 200);
          textFont (din_black_15_brown);
          textAlign(0);
          text(totPunti+" points", 120, 119);                
          textFont (din_light_15_brown);
          textAlign (2);          
          text ("It was a real pleasure being a detective with you!", 32, 130, 190, 200);
          text ("See you!!", 32, 230);                    
        }      
      spook = new Spook(moodSpook, frameCount, false);
  }
}

  /**
   * Number of lost paintings, counted at the time-challenge room end.
   */
  int sbaglio;
  /**
   * Switches to TIME_IS_UP once more than timeMax ms have passed since startTime. Only the
   * time-challenge room screens call it. Because drawing is stopped while the camera is shown, no
   * check runs during TAKE_PHOTO.
   */
  public void timeCheck() {   
    if ((millis()-startTime) > timeMax) {
      sezione = TIME_IS_UP;
    }
  }


  /**
   * Timer block position and size. initialize sets the size to 5 by 15, and traslaY, 53, is the
   * block's starting y.
   */
  int drawX, drawY, sizeX, sizeY;
  /**
   * Draws a small brown block whose position tracks the time elapsed since startTime.
   */
  public void drawCursor() {
    // Whole seconds elapsed set the path: x = s*2/3 and y = traslaY - s*2/45, in integer steps. At
    // 90 s the block is at (60, 49), and at the 360-second limit it is at (240, 37).
    int time = millis()-startTime;
    drawX = (time/1000)*2/3;
    drawY = traslaY-(time/1000)*2/45;
    println(drawX+" - "+drawY);
    fill(brown);
    rect(drawX, drawY, sizeX, sizeY);    
  }


  /**
   * Expected icon for each quiz question, indexed by mode. Entries 1 to 4 are 7, 2, 6 and 3, which
   * by the constants below are INSTRUMENT, SHIP, FLAG and WEAPON; entry 0 is never scored.
   * given_answers records modeIcon for each question when FIRE is pressed.
   */
  int correct_answers[] = {0,7,2,6,3};
  int given_answers[] = new int[correct_answers.length];
  /**
   * Draws an answer picture in a story slot. question is the animation counter: at 10 the slot has
   * settled and the given answer is drawn. 0 to 8 draw that icon's picture as a passing frame, and
   * 9 matches no icon and draws nothing. For example, counter 3 shows the weapon picture whatever
   * was answered.
   */
  public void selectPicture(int emptyimageX, int emptyimageY, int answer, int question) {    
    if (question == 10) {question = answer;}
    if (question == SKULL) {      
      image (final_skull, emptyimageX, emptyimageY);
    }
    if (question == FOOD) {
      image (final_food, emptyimageX, emptyimageY);
    }    
    if (question == SHIP) {
      image (final_ship, emptyimageX, emptyimageY);
    }
    if (question == WEAPON) {
      image (final_weapon, emptyimageX, emptyimageY);
    }
    if (question == JEWEL) {
      image (final_jewel, emptyimageX, emptyimageY);
    }
    if (question == PLANT) {
      image (final_plant, emptyimageX, emptyimageY);
    }
    if (question == FLAG) {
      image (final_flag, emptyimageX, emptyimageY);
    }
        if (question == INSTRUMENT) {
      image (final_instrument, emptyimageX, emptyimageY);
    }
        if (question == ANIMAL) {
      image (final_animal, emptyimageX, emptyimageY);
    }    
  }

/**
 * Stops draw() from repeating before showing the preview, so no later frame paints over it; image
 * is then drawn once at the origin. Drawing resumes only when hideCamera runs, which both keys on
 * the photo screen call.
 */
public void showCamera(int x, int y, int w, int h, PImage image) {
    noLoop();
  myCapture.show(x, y, w, h);
  image(image, 0, 0);
  }
  /**
   * Hides the preview and restarts the draw loop; without this call the screen would stay frozen
   * after a photo.
   */
  public void hideCamera() {
    myCapture.hide();
    loop();
  }

  public void readCamera() {
    myCapture.read();
  }

  /**
   * Releases the camera by closing the capture when the MIDlet is destroyed.
   */
  public void destroy() {
    myCapture.close();
  }

/**
 * Painting titles and artists, by painting index 0 to 3, in the same order as the room list.
 */
String titolo_quadro[] = {"L'ARRIVO DEI PELLEGRINI", "SANTA VENERANDA IN TRONO", "APOTEOSI DEI DIECIMILA MARTIRI", "PALA DI SAN GIOBBE"};
String autore_quadro[] = {"Carpaccio (1490)", "Bastiani (1470)", "Carpaccio (1515)", "Bellini (1487)"};
/**
 * One row per painting and one column per icon constant, SKULL to ANIMAL. A hit turns a 1 into a
 * 2, and the restart menu entry turns every 2 back into a 1.
 */
int icons_painting[][] = { {0,0,1,1,0,1,1,0,1}     //0=no clue --- 1=clue still to collect --- 2=clue collected
                          ,{0,0,0,0,1,1,0,1,1} 
                          ,{0,0,0,1,0,1,1,0,1}
                          ,{0,0,0,1,0,1,0,1,0} };
/**
 * paintings_found becomes 1 when a painting is done, either because its last clue was collected or
 * because of a miss. paintings_wrong becomes 1 only on a miss and feeds the time-challenge
 * penalty.
 */
int paintings_found[] = {0,0,0,0};
int paintings_wrong[] = {0,0,0,0};
/**
 * Icon selected in the clue grid or in the quiz picker, 0 to 8.
 */
int modeIcon;
/**
 * 0 before a game mode is chosen, otherwise one of the MODE_ values; draw() dispatches on it.
 */
int gameMode;

int MODE_SINGLE_PLAYER = 1;
int MODE_TIME_CHALLENGE = 2;
int MODE_MULTIPLAYER = 3;
int MODE_GALLERY = 4;
int gameModeFocus = MODE_SINGLE_PLAYER;
/**
 * 360000 ms is six minutes: the time-challenge limit per room and the base of its score.
 */
int timeMax = 360000; //milliseconds
  
  /**
   * Paints each frame. It advances the logo timer, paints the background and the score header,
   * then hands the frame to the menu or to the drawing method for the current gameMode, passing
   * the current sezione and mode.
   */
  public void draw() {     
    if ((sezione == START_SCREEN) && (mode == LOGO_SCREEN)) {
      // countseconds counts frames, so the logo stays for 90 frames, three seconds at 30 frames a
      // second, before registration starts with a vibration.
      if (countseconds <= 90) {
        countseconds++;
      } else {
        countseconds = 0;
      }
      if (countseconds == 90) {
        sezione = REGISTRATION;
        mode = LOGIN;
        myPhone.vibrate(800);
      }
    }
    image (sfondo, 0, 0);  
    
  textAlign(2);
  textFont(din_light_12_light_brown);
  text("Spook", 6, 13);
  textAlign (5);
  text(totPunti+" pt", 234, 13);
  // Wrong quiz answers subtract with no floor, so the score is clamped to 0 here, after it has
  // been printed.
  if (totPunti < 0) {totPunti = 0;}
    // While viewMenu is set, the menu takes priority over every game mode.
    if (viewMenu) {
        drawMenu(mode);
  } else if (gameMode==0) {
    drawScreens(sezione, mode);
  } else if (gameMode==MODE_SINGLE_PLAYER) {
      drawSinglePlayer(sezione, mode);
  } else if (gameMode==MODE_TIME_CHALLENGE) {
      drawTimeChallenge(sezione, mode);
  } else if (gameMode==MODE_MULTIPLAYER) {
      drawMultiplayer(sezione, mode);
   } else if (gameMode==MODE_GALLERY) {
      drawGallery(sezione, mode);
   }
  }              
  
  /**
   * Screen ids stored in sezione. They share one value range with START_SCREEN, REGISTRATION and
   * STORY_01 (0 to 2) declared further down, so every id must stay distinct.
   */
  int PLAY_OR_GALLERY = 15;  
  int MUSEUM_LOCALIZATION = 3;
  int MENU_GAME_MODE = 4;
  int NARRATIVE = 5;  
  int MUSEUM_ROOM = 6;  
  int ICONS = 7;  
  int TAKE_PHOTO = 8;  
  int GOT_CLUES = 9;  
  int ROOM_COMPLETE = 10;  
  int STAND_BY_TO_EXIT = 11;  
  int EXIT_MUSEUM = 12;  
  int FINAL_QUESTION = 13;  
  int LAST_SCREEN = 14;  
  int TIME_IS_UP = 20;
  int MUSEUM_SELECTION = 30;
  int PICS_BROWSING = 31;
  
  /**
   * Turns on the debug shortcuts on '#' and '0'. Off in the game, where the keys do nothing.
   */
  boolean debugShortcuts;
  // key codes: arrows and select (FIRE) come as Canvas game actions, -6/-7 are the soft keys
  public void keyPressed() {
    // FIRE on any screen restarts the sprite animations and the bob before the press is handled,
    // so the next screen's Spook starts from frame 0.
    if (keyCode == Canvas.FIRE) {
      spriteFrame = 0;
      step = 0;
      counter = 0;
    }
    // The left soft key opens the menu only if the last drawn screen offered it through
    // drawSoftKeys. The confetti is reset so it replays once the menu closes.
    if (activeMenu && keyCode == -6) {
      reset_coriandoli();
      viewMenu = true;
      modeMenu = BACK_TO_GAME;
    }
    // Each menu branch returns after it acts. Without that, a single DOWN would move from
    // BACK_TO_GAME to GALLERY and then, in the next block, straight on to RESTART_THE_GAME.
    if (viewMenu) {      
      if (modeMenu == BACK_TO_GAME) {
        if (keyCode == Canvas.DOWN) {
          modeMenu = GALLERY;
          return;
            } else if (keyCode == Canvas.FIRE) {
              viewMenu = false;
              return;
            }
      }
        if (modeMenu == GALLERY) {
          if (keyCode == Canvas.DOWN) {
            modeMenu = RESTART_THE_GAME;
            return;
              } else if (keyCode == Canvas.UP) {
                modeMenu = BACK_TO_GAME;
                return;
          } else if (keyCode == Canvas.FIRE) {
            // Opening the gallery from the menu leaves the game state as it is and starts at
            // museum selection.
            gameMode = MODE_GALLERY;
            sezione = MUSEUM_SELECTION;
            mode = ACCADEMIA;
            viewMenu = false;
            return;
          } 
      }
        
        if (modeMenu == RESTART_THE_GAME) {
          if (keyCode == Canvas.DOWN) {
            modeMenu = EXIT;
            return;
              } else if (keyCode == Canvas.UP) {
                modeMenu = GALLERY;
                return;
                } else if (keyCode == Canvas.FIRE) {
                // A fresh game: the score, the finished paintings, the collected clues and the
                // time-challenge result start again.
                sezione = PLAY_OR_GALLERY;
                mode = PLAY_THE_GAME;
                gameMode = 0;
                viewMenu = false;
                totPunti = 0;
                paintings_found = new int[4];
                paintings_wrong = new int[4];
                endTime = 0;
                sbaglio = 0;
                for (int row=0; row<=3; row++) {
                  for (int icon=0; icon<=8; icon++) {
                    if (icons_painting[row][icon]==2) {icons_painting[row][icon]=1;}
                  }
                }
                return;
          } 
      }
        if (modeMenu == EXIT) {
          if (keyCode == Canvas.UP) {
            modeMenu = RESTART_THE_GAME;
            return;
              } else if (keyCode == Canvas.FIRE) {
                exit();
                return;
          } 
      }
      
        
    } else {  
      // On the typing step every key first copies the multitap text into nickname, so the name
      // follows what is typed. FIRE then asks for confirmation.
      if (sezione == REGISTRATION) {
        if (mode == LOGIN) {
          nickname = multitapText;
          if (keyCode == Canvas.FIRE) {
            mode = REGISTRATION_POPUP;
            return;
          }
        }
        if (mode == REGISTRATION_POPUP) {
          // The right soft key goes back to typing. FIRE moves on only with a non-empty name,
          // which is why the empty-name popup offers no GO.
          if (keyCode == -7) {
            mode = LOGIN;
            return;
          } else if (nickname.length() > 0 && keyCode == Canvas.FIRE) {
            sezione = STORY_01;
            mode = HI_IM_SPOOK;
            return;
          } 
        }
      }
      
      // The five introduction steps advance on FIRE. Each one returns, so one press moves exactly
      // one step.
      if (sezione == STORY_01) {
        if (mode == HI_IM_SPOOK && nickname.length() > 0 && keyCode == Canvas.FIRE) {      
          mode = IM_DETECTIVE;      
          return;
        }        
        if (mode == IM_DETECTIVE && nickname.length() > 0 && keyCode == Canvas.FIRE) {      
          mode = HELP_GHOST;          
          return;
        }
        if (mode == HELP_GHOST && nickname.length() > 0 && keyCode == Canvas.FIRE) {      
          mode = REST_IN_PEACE;          
          return;
        }
        if (mode == REST_IN_PEACE && nickname.length() > 0 && keyCode == Canvas.FIRE) {      
          mode = WOULD_YOU_HELP;          
          return;
        }
        if (mode == WOULD_YOU_HELP && nickname.length() > 0 && keyCode == Canvas.FIRE) {      
          sezione = PLAY_OR_GALLERY;      
          mode = PLAY_THE_GAME;          
          return;
        }
      }
      
      if (sezione == PLAY_OR_GALLERY) {
        if (mode == PLAY_THE_GAME) {
        if (keyCode == Canvas.DOWN) {
          mode = VIEW_GALLERY;
          return;
              } else if (keyCode == Canvas.FIRE) {
            // gameMode stays 0, so drawScreens goes on drawing the museum notice and the game-mode
            // carousel.
            gameMode = 0;
          sezione = MUSEUM_LOCALIZATION;            
          return;
          }
          }
        if (mode == VIEW_GALLERY) {
          if (keyCode == Canvas.UP) {
          mode = PLAY_THE_GAME;
          return;
              } else if (keyCode == Canvas.FIRE) {
            sezione = MUSEUM_SELECTION;
            gameMode = MODE_GALLERY;
            mode=ACCADEMIA;   
            return;
            }
          }        
        }
      if (sezione == MUSEUM_LOCALIZATION) {
        if (keyCode == Canvas.FIRE) {
          sezione = MENU_GAME_MODE;
            mode = MODE_SINGLE_PLAYER;            
            return;
          }
        }
      // Carousel moves are checked only toward listed neighbours, so LEFT on the first mode and
      // RIGHT on the last do nothing.
      if (sezione == MENU_GAME_MODE) {
        if (mode == MODE_SINGLE_PLAYER && keyCode == Canvas.RIGHT) {
          mode = MODE_TIME_CHALLENGE;
          return;
        } else if (mode == MODE_TIME_CHALLENGE) {
          if (keyCode == Canvas.LEFT) {
            mode = MODE_SINGLE_PLAYER;
            return;
          } else if (keyCode == Canvas.RIGHT) {
            mode = MODE_MULTIPLAYER;
            return;
          }
        } else if (mode == MODE_MULTIPLAYER) {
          if (keyCode == Canvas.LEFT) {
            mode = MODE_TIME_CHALLENGE;
            return;
          }
        }
      
         // FIRE adopts the shown mode as the game. MODE_SINGLE_PLAYER, MODE_TIME_CHALLENGE and
         // MODE_MULTIPLAYER are 1 to 3, the same values the carousel keeps in mode.
         if (keyCode == Canvas.FIRE) {
          gameMode = mode;
          sezione = NARRATIVE;
            mode = IN_THIS_MUSEUM;
          myPhone.vibrate(800);                              
          return;
          }
        }
        
      // Shared handling for the two museum games. The time challenge differs in its extra
      // introduction steps and in starting the clock.
      if (gameMode==MODE_SINGLE_PLAYER || gameMode==MODE_TIME_CHALLENGE) {
        
        if (sezione == NARRATIVE) {
          
          if (mode == IN_THIS_MUSEUM) {
            if (keyCode == Canvas.FIRE) {             
              mode = MARCO_POLO_LEFT;                          
              return;
            }
          }
          if (mode == MARCO_POLO_LEFT) {
            if (keyCode == Canvas.FIRE) {             
              mode = RECOGNIZE_CLUES;                          
              return;
            }
          }
          if (mode == RECOGNIZE_CLUES) {
            if (keyCode == Canvas.FIRE) {             
              mode = AT_THE_END;                          
              return;
            }
          }
          if (mode == AT_THE_END) {
            if (keyCode == Canvas.FIRE) {             
              mode = DONT_GET_WRONG;                          
              return;
            }
          }
          // The two games split here: the time challenge goes through the three TIME steps and
          // single player through the READY steps. Both end in STAND_BY.
          if (mode == DONT_GET_WRONG) {
            if (keyCode == Canvas.FIRE) {             
            if (gameMode==MODE_TIME_CHALLENGE) {
              mode = TIME;
            } else if (gameMode==MODE_SINGLE_PLAYER) {
              mode = READY;
            }                          
            return;
            }
          }  
          if (mode == TIME) {
            if (keyCode == Canvas.FIRE) {             
              mode = TIME_READY;                          
              return;
            }
          }                           
          if (mode == TIME_ENTER_A_ROOM) {
            if (keyCode == Canvas.FIRE) {             
              mode = STAND_BY;
              return;
            }
          }
          if (mode == TIME_READY) {
            if (keyCode == Canvas.FIRE) {             
              mode = TIME_ENTER_A_ROOM;
              return;
            }
          }
          if (mode == READY) {
            if (keyCode == Canvas.FIRE) {             
              mode = ENTER_A_ROOM;
              return;
            }
          }
          if (mode == ENTER_A_ROOM) {
            if (keyCode == Canvas.FIRE) {             
              mode = STAND_BY;
              return;
            }
          }
          // Entering the room starts the clock in the time challenge, so startTime is the moment
          // the player leaves the waiting screen.
          if (mode == STAND_BY) {
            if (keyCode == Canvas.FIRE) {             
              sezione = MUSEUM_ROOM;
              mode = PAINT_1;
              if (gameMode==MODE_TIME_CHALLENGE) {startTime = millis();}
              return;
            }
          }          
        }
        // Up and down skip finished paintings. From PAINT_1, DOWN goes to the first unfinished one
        // of PAINT_2, PAINT_3 and PAINT_4; when all three are done it does nothing.
        if (sezione == MUSEUM_ROOM) {          
          if (mode == PAINT_1) {                                                              
            if (paintings_found[PAINT_2] == 0 ) {
              if (keyCode == Canvas.DOWN) {
                mode = PAINT_2;                                
                return;
              } 
            } else if (paintings_found[PAINT_3] == 0) {
              if (keyCode == Canvas.DOWN) {
                mode = PAINT_3;                
                return;
              } 
            } else if (paintings_found[PAINT_4] == 0) {
              if (keyCode == Canvas.DOWN) {
                mode = PAINT_4;                
                return;
              }
            }
          }
          if (mode == PAINT_2) {            
            if (paintings_found[PAINT_3] == 0 ) {
              if (keyCode == Canvas.DOWN) {
                mode = PAINT_3;
                return;
              } 
            } else if (paintings_found[PAINT_4] == 0){
              if (keyCode == Canvas.DOWN) {
                mode = PAINT_4;
                return;
              }
            }
            if (paintings_found[PAINT_1] == 0 ) {
              if (keyCode == Canvas.UP) {
                mode = PAINT_1;
                return;
              }
            }
          }
          if (mode == PAINT_3) {            
            if (paintings_found[PAINT_4] == 0 ) {
              if (keyCode == Canvas.DOWN) {
                mode = PAINT_4;
                return;
              }
            }
            if (paintings_found[PAINT_2] == 0 ) {
              if (keyCode == Canvas.UP) {
                mode = PAINT_2;
                return;
              }
            } else if (paintings_found[PAINT_1] == 0 ) {
              if (keyCode == Canvas.UP) {
                mode = PAINT_1;
                return;
              }
            }
          }
          if (mode == PAINT_4) {            
            if (paintings_found[PAINT_3] == 0 ) {
              if (keyCode == Canvas.UP) {
                mode = PAINT_3;
                return;
              }
            } else if (paintings_found[PAINT_2] == 0 ) {
              if (keyCode == Canvas.UP) {
                mode = PAINT_2;
                return;
              }
            } else if (paintings_found[PAINT_1] == 0 ) {
              if (keyCode == Canvas.UP) {
                mode = PAINT_1;
                return;
              }
            }
          }
          // FIRE opens the clue grid of the highlighted painting with SKULL selected. It is
          // reached only if no move above returned.
          if (keyCode == Canvas.FIRE) {             
          sezione = ICONS;
          modeIcon = SKULL;
          return;
          }  
        }        
        // Clue grid keys: the right soft key goes back to the room and FIRE opens the camera. Both
        // are checked before the arrows.
        if (sezione == ICONS) {          
          if (keyCode == -7) {
            sezione = MUSEUM_ROOM;              
            return;
            } else if (keyCode == Canvas.FIRE) {
              sezione = TAKE_PHOTO;
              return;
            }
          // Grid moves follow the 3 by 3 layout. Many jump one cell further when the neighbouring
          // icon is already collected; for example, SKULL RIGHT goes to SHIP when FOOD is
          // collected. A move whose targets are all collected does nothing.
          if (modeIcon == SKULL) {                                                              
            if (icons_painting[mode][FOOD]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = FOOD;                
                return;
              } 
            } else if (icons_painting[mode][SHIP] < 2){
              if (keyCode == Canvas.RIGHT) {
                modeIcon = SHIP;                
                return;
              }
            }
            if (icons_painting[mode][WEAPON] < 2 ) {
              if (keyCode == Canvas.DOWN) {
                modeIcon = WEAPON;                                
                return;
              }
            } else if (icons_painting[mode][FLAG] < 2){
              if (keyCode == Canvas.DOWN) {
                modeIcon = FLAG;                
                return;
              }
            }
          }
          if (modeIcon == FOOD) {                                                              
            if (icons_painting[mode][SHIP]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = SHIP;                
                return;
              } 
            }
            if (icons_painting[mode][SKULL] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = SKULL;                
                return;
              }
            }
            if (icons_painting[mode][JEWEL] < 2) {
              if (keyCode == Canvas.DOWN) {
                modeIcon = JEWEL;                
                return;
              }
            } else if (icons_painting[mode][INSTRUMENT] < 2){
              if (keyCode == Canvas.DOWN) {
                modeIcon = INSTRUMENT;                
                return;
              }
            }
          }
          if (modeIcon == SHIP) {                                                              
            if (icons_painting[mode][FOOD]<2) {
              if (keyCode == Canvas.LEFT) {
                modeIcon = FOOD;                
                return;
              } 
            } else if (icons_painting[mode][SKULL] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = SKULL;                
                return;
              }
            }
            if (icons_painting[mode][PLANT] < 2) {
              if (keyCode == Canvas.DOWN) {
                modeIcon = PLANT;                
                return;
              }
            } else if (icons_painting[mode][ANIMAL] < 2){
              if (keyCode == Canvas.DOWN) {
                modeIcon = ANIMAL;                
                return;
              }
        }
          }
          if (modeIcon == WEAPON) {  
            if (icons_painting[mode][JEWEL]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = JEWEL;                
                return;
              } 
            } else if (icons_painting[mode][PLANT] < 2){
              if (keyCode == Canvas.RIGHT) {
                modeIcon = PLANT;                
                return;
              }
            }
            if (icons_painting[mode][SKULL] < 2 ) {
              if (keyCode == Canvas.UP) {
                modeIcon = SKULL;                
                return;
              }
            }
            if (icons_painting[mode][FLAG] < 2){
              if (keyCode == Canvas.DOWN) {
                modeIcon = FLAG;                
                return;
              }
        } 
          }
          if (modeIcon == JEWEL) {  
            if (icons_painting[mode][PLANT]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = PLANT;                
                return;
              } 
            }
            if (icons_painting[mode][WEAPON] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = WEAPON;                
                return;
              }
            }
            if (icons_painting[mode][FOOD] < 2 ) {
              if (keyCode == Canvas.UP) {
                modeIcon = FOOD;                
                return;
              }
            }
            if (icons_painting[mode][INSTRUMENT] < 2){
              if (keyCode == Canvas.DOWN) {
                modeIcon = INSTRUMENT;                
                return;
            }
          } 
          }
          if (modeIcon == PLANT) {  
            if (icons_painting[mode][JEWEL]<2) {
              if (keyCode == Canvas.LEFT) {
                modeIcon = JEWEL;                
                return;
              } 
            } else if (icons_painting[mode][WEAPON] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = WEAPON;                
                return;
              }
            }
            if (icons_painting[mode][SHIP] < 2 ) {
              if (keyCode == Canvas.UP) {
                modeIcon = SHIP;                
                return;
              }
            }
            if (icons_painting[mode][ANIMAL] < 2){
              if (keyCode == Canvas.DOWN) {
                modeIcon = ANIMAL;                
                return;
              }
        } 
          }
          if (modeIcon == FLAG) {  
            if (icons_painting[mode][INSTRUMENT]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = INSTRUMENT;                
                return;
              } 
            } else if (icons_painting[mode][ANIMAL] < 2){
              if (keyCode == Canvas.RIGHT) {
                modeIcon = ANIMAL;                
                return;
              }
            }
            if (icons_painting[mode][WEAPON] < 2 ) {
              if (keyCode == Canvas.UP) {
                modeIcon = WEAPON;                
                return;
              }
            } else if (icons_painting[mode][SKULL] < 2){
              if (keyCode == Canvas.UP) {
                modeIcon = SKULL;                
                return;
              }
        } 
          }
          if (modeIcon == INSTRUMENT) {  
            if (icons_painting[mode][ANIMAL]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = ANIMAL;                
                return;
              } 
            }
            if (icons_painting[mode][JEWEL] < 2){
              if (keyCode == Canvas.UP) {
                modeIcon = JEWEL;                
                return;
              }
            } else if (icons_painting[mode][FOOD] < 2){
              if (keyCode == Canvas.UP) {
                modeIcon = FOOD;                
                return;
              }
            }
            if (icons_painting[mode][FLAG] < 2 ) {
              if (keyCode == Canvas.LEFT) {
                modeIcon = FLAG;                
                return;
            }
          } 
          }
          if (modeIcon == ANIMAL) {  
            if (icons_painting[mode][PLANT]<2) {
              if (keyCode == Canvas.UP) {
                modeIcon = PLANT;                
                return;
              } 
            } else if (icons_painting[mode][SHIP] < 2){
              if (keyCode == Canvas.UP) {
                modeIcon = SHIP;                
                return;
              }
            }
            if (icons_painting[mode][INSTRUMENT] < 2 ) {
              if (keyCode == Canvas.LEFT) {
                modeIcon = INSTRUMENT;                
                return;
              }
            } else if (icons_painting[mode][FLAG] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = FLAG;                
                return;
              }
            }
          } 
        }
        
        // Both photo keys call hideCamera first, restarting the draw loop that showCamera stopped.
        // FIRE counts as taking the picture and shows the result.
        if (sezione == TAKE_PHOTO) {
          if (keyCode == -7) {
            hideCamera();
          sezione = ICONS;
          return;
          } else if (keyCode == Canvas.FIRE) {
            hideCamera();
            sezione = GOT_CLUES;            
            return;
          }          
        }

        // Confirms a capture result. A miss, or a value of 2, costs 10 points for each clue
        // already collected in this painting, floored at 0; two collected clues cost 20. A hit
        // adds 10 and marks the clue as collected.
        if (sezione == GOT_CLUES) {
          if (keyCode == Canvas.FIRE) {
            if (icons_painting[mode][modeIcon]!=1) {
              for (counter=0; counter<=8; counter++) {
                if (icons_painting[mode][counter]==2) {
                  totPunti -= 10;
                  if (totPunti < 0) {totPunti = 0;}                      
                }
              }
            } else {
              totPunti += 10;                  
              icons_painting[mode][modeIcon]=2;                
            }
            // clues is the count from the grid drawn before this capture. If more than one clue
            // was open and the painting is unfinished, the player goes back to the grid. The
            // selection moves to the first icon not yet collected, counting empty cells.
            if (clues>1 && paintings_found[mode]==0) {
              sezione = ICONS;
                
                for (counter=0; counter<=8; counter++) {
                  if (icons_painting[mode][counter]<2) {                    
                    modeIcon = counter;
                    return;
                  }
                }
                return;
              } else {
                // With one clue left, a hit finishes the painting; a miss was already marked
                // finished by the result screen. The player then moves to the first unfinished
                // painting, or to ROOM_COMPLETE with a vibration once all four are done.
                if (clues == 1) {paintings_found[mode]=1;}                
              
                if (paintings_found[PAINT_1] == 0) {
                  mode = PAINT_1;
                  sezione = MUSEUM_ROOM;
              } else if (paintings_found[PAINT_2] == 0) {
                  mode = PAINT_2;
                  sezione = MUSEUM_ROOM;
              } else if (paintings_found[PAINT_3] == 0) {
                  mode = PAINT_3;
                  sezione = MUSEUM_ROOM;
              } else if (paintings_found[PAINT_4] == 0) {
                  mode = PAINT_4;
                  sezione = MUSEUM_ROOM;
              } else {              
                sezione = ROOM_COMPLETE;          
                  myPhone.vibrate(800);
              }
              return;
              }
          }
        }
        
          // Leaving the room end resets the confetti for its next burst.
          if (sezione == ROOM_COMPLETE) {
            if (keyCode == Canvas.FIRE) {
              reset_coriandoli();
              sezione = STAND_BY_TO_EXIT;
              return;
            }
          } 
          
          if (sezione == TIME_IS_UP) {
            if (keyCode == Canvas.FIRE) {
              sezione = STAND_BY_TO_EXIT;
              return;
            }
          }
          
            if (sezione == STAND_BY_TO_EXIT) {
              if (keyCode == Canvas.FIRE) { 
               sezione = EXIT_MUSEUM;
              myPhone.vibrate(800);
              return;
            }
          }
          
            // The quiz starts at question 1 with the picker on SKULL.
            if (sezione == EXIT_MUSEUM) {
              if (keyCode == Canvas.FIRE) { 
               sezione = FINAL_QUESTION;
              mode = QUESTION_1;
              modeIcon=SKULL;
              return;
            }
          }
          
          // Quiz keys. UP scrolls back while scrollingText is above -mode and at most 0. DOWN
          // scrolls forward while it is between -mode and -1. At mode 3, UP works three times,
          // taking modeXbarra from 3 to 0, and DOWN undoes that. Neither returns, so the checks
          // below run but match nothing more.
          if (sezione==FINAL_QUESTION) {                      
            println("modeXbarra="+modeXbarra);
            println("scrollingText="+scrollingText);
            println("mode="+mode);
            if (keyCode == Canvas.UP && (scrollingText>(mode*-1) && scrollingText<=0)) {                                                      
            scrollingText--;              
              modeXbarra--;
            }
            if (keyCode == Canvas.DOWN && (scrollingText>=(mode*-1) && scrollingText<0)) {
            scrollingText++;              
              modeXbarra++;
            }
              // LEFT and RIGHT move the picker between SKULL and ANIMAL, without wrapping at
              // either end.
              if (keyCode == Canvas.LEFT) {                              
                  if (modeIcon>SKULL) {
                    modeIcon--;                        
                  }      
                  return;
              } else if (keyCode == Canvas.RIGHT) {
                                if (modeIcon<ANIMAL) {
                    modeIcon++;                    
                  }
                return;
              } else if (keyCode == Canvas.FIRE) {
                  // FIRE records the picked icon for the current question. Question 1 only
                  // continues the story. Questions 2 to 5 add 30 if the icon matches
                  // correct_answers and subtract 20 otherwise. Then the question advances, the
                  // scroll target follows it and manual scrolling is cleared.
                  if (mode<QUESTION_6) {     
                            
              given_answers[mode] = modeIcon;
              
              if (mode>QUESTION_1) {
                if (given_answers[mode] == correct_answers[mode]) {
                  totPunti += 30;
                } else {
                  totPunti -= 20;
                }
              }
            mode++;
            modeXbarra = mode;                
            scrollingText = 0;
            return;
                  } else if (mode==QUESTION_6) {
                    sezione = LAST_SCREEN;
                    mode = CASE_SOLVED; 
                    myPhone.vibrate(100);
                    myPhone.vibrate(100);
                    myPhone.vibrate(100);
                                  myPhone.vibrate(800);
                    return;
                    }
                  }
              
          }
          
            if (sezione == LAST_SCREEN) {
              // Only CASE_SOLVED advances; GAME_COMPLETE has no further step.
              if (keyCode == Canvas.FIRE && mode == CASE_SOLVED) {
                mode = GAME_COMPLETE;
                return;
        }
      }
      }
      // In the gallery, mode is the museum index 0 to 2 during selection. It stays as the
      // icons_painting row in the gallery grid and becomes the picture index when browsing.
      if (gameMode==MODE_GALLERY) {
          if (sezione == MUSEUM_SELECTION) {          
            if (mode == ACCADEMIA && keyCode == Canvas.RIGHT) {                        
              mode = CORRER;                                
              return;
            } else if (mode == CORRER) {
              if (keyCode == Canvas.LEFT) {
                  mode = ACCADEMIA;
                  return;
              } else if (keyCode == Canvas.RIGHT) {
                  mode = CAPESARO;
                  return;
            } 
            } else if (mode == CAPESARO && keyCode == Canvas.LEFT) {
                  mode = CORRER;                            
                  return;
          } 
          // FIRE opens the gallery grid for the chosen museum with SKULL selected.
          if (keyCode == Canvas.FIRE) {             
          sezione = ICONS;
          modeIcon = SKULL;
          return;
        }
      }
          if (sezione == ICONS) {              
          if (keyCode == Canvas.FIRE) {
              sezione = PICS_BROWSING;
              return;
            }
          // Same grid moves as in the game. The skip rules use the museum's icons_painting row,
          // although the gallery grid draws every icon.
          if (modeIcon == SKULL) {                                                              
            if (icons_painting[mode][FOOD]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = FOOD;                
                return;
              } 
            } else if (icons_painting[mode][SHIP] < 2){
              if (keyCode == Canvas.RIGHT) {
                modeIcon = SHIP;                
                return;
              }
            }
            if (icons_painting[mode][WEAPON] < 2 ) {
              if (keyCode == Canvas.DOWN) {
                modeIcon = WEAPON;                                
                return;
              }
            } else if (icons_painting[mode][FLAG] < 2){
              if (keyCode == Canvas.DOWN) {
                modeIcon = FLAG;                
                return;
              }
            }
          }
          if (modeIcon == FOOD) {                                                              
            if (icons_painting[mode][SHIP]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = SHIP;                
                return;
              } 
            }
            if (icons_painting[mode][SKULL] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = SKULL;                
                return;
              }
            }
            if (icons_painting[mode][JEWEL] < 2) {
              if (keyCode == Canvas.DOWN) {
                modeIcon = JEWEL;                
                return;
              }
            } else if (icons_painting[mode][INSTRUMENT] < 2){
              if (keyCode == Canvas.DOWN) {
                modeIcon = INSTRUMENT;                
                return;
              }
            }
          }
          if (modeIcon == SHIP) {                                                              
            if (icons_painting[mode][FOOD]<2) {
              if (keyCode == Canvas.LEFT) {
                modeIcon = FOOD;                
                return;
              } 
            } else if (icons_painting[mode][SKULL] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = SKULL;                
                return;
              }
            }
            if (icons_painting[mode][PLANT] < 2) {
              if (keyCode == Canvas.DOWN) {
                modeIcon = PLANT;                
                return;
              }
            } else if (icons_painting[mode][ANIMAL] < 2){
              if (keyCode == Canvas.DOWN) {
                modeIcon = ANIMAL;                
                return;
              }
        }
          }
          if (modeIcon == WEAPON) {  
            if (icons_painting[mode][JEWEL]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = JEWEL;                
                return;
              } 
            } else if (icons_painting[mode][PLANT] < 2){
              if (keyCode == Canvas.RIGHT) {
                modeIcon = PLANT;                
                return;
              }
            }
            if (icons_painting[mode][SKULL] < 2 ) {
              if (keyCode == Canvas.UP) {
                modeIcon = SKULL;                
                return;
              }
                }
            if (icons_painting[mode][FLAG] < 2){
                  if (keyCode == Canvas.DOWN) {
                modeIcon = FLAG;                
                return;
              }
        } 
          }
          if (modeIcon == JEWEL) {  
            if (icons_painting[mode][PLANT]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = PLANT;                
                return;
              } 
            }
            if (icons_painting[mode][WEAPON] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = WEAPON;                
                return;
              }
            }
            if (icons_painting[mode][FOOD] < 2 ) {
              if (keyCode == Canvas.UP) {
                modeIcon = FOOD;                
                return;
              }
                }
            if (icons_painting[mode][INSTRUMENT] < 2){
                  if (keyCode == Canvas.DOWN) {
                modeIcon = INSTRUMENT;                
                return;
              }
          } 
          }
          if (modeIcon == PLANT) {  
            if (icons_painting[mode][JEWEL]<2) {
              if (keyCode == Canvas.LEFT) {
                modeIcon = JEWEL;                
                return;
              } 
            } else if (icons_painting[mode][WEAPON] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = WEAPON;                
                return;
              }
            }
            if (icons_painting[mode][SHIP] < 2 ) {
              if (keyCode == Canvas.UP) {
                modeIcon = SHIP;                
                return;
              }
                }
            if (icons_painting[mode][ANIMAL] < 2){
                  if (keyCode == Canvas.DOWN) {
                modeIcon = ANIMAL;                
                return;
              }
          } 
          }
          if (modeIcon == FLAG) {  
            if (icons_painting[mode][INSTRUMENT]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = INSTRUMENT;                
                return;
              } 
            } else if (icons_painting[mode][ANIMAL] < 2){
              if (keyCode == Canvas.RIGHT) {
                modeIcon = ANIMAL;                
                return;
              }
            }
            if (icons_painting[mode][WEAPON] < 2 ) {
              if (keyCode == Canvas.UP) {
                modeIcon = WEAPON;                
                return;
              }
                } else if (icons_painting[mode][SKULL] < 2){
                  if (keyCode == Canvas.UP) {
                modeIcon = SKULL;                
                return;
              }
          } 
          }
          if (modeIcon == INSTRUMENT) {  
            if (icons_painting[mode][ANIMAL]<2) {
              if (keyCode == Canvas.RIGHT) {
                modeIcon = ANIMAL;                
                return;
              } 
            }
            if (icons_painting[mode][JEWEL] < 2){
              if (keyCode == Canvas.UP) {
                modeIcon = JEWEL;                
                return;
              }
        } else if (icons_painting[mode][FOOD] < 2){
          if (keyCode == Canvas.UP) {
            modeIcon = FOOD;                
            return;
          }
        }
            if (icons_painting[mode][FLAG] < 2 ) {
              if (keyCode == Canvas.LEFT) {
                modeIcon = FLAG;                
                return;
            }
          } 
          }
          if (modeIcon == ANIMAL) {  
            if (icons_painting[mode][PLANT]<2) {
              if (keyCode == Canvas.UP) {
                modeIcon = PLANT;                
                return;
              } 
            } else if (icons_painting[mode][SHIP] < 2){
              if (keyCode == Canvas.UP) {
                modeIcon = SHIP;                
                return;
              }
            }
            if (icons_painting[mode][INSTRUMENT] < 2 ) {
              if (keyCode == Canvas.LEFT) {
                modeIcon = INSTRUMENT;                
                return;
              }
            } else if (icons_painting[mode][FLAG] < 2){
              if (keyCode == Canvas.LEFT) {
                modeIcon = FLAG;                
                return;
              }
          }
        }
          }
        // The right soft key returns to the grid and sets mode to 0, which the grid then reads as
        // the first row. The arrows step through the three pictures without wrapping.
        if (sezione == PICS_BROWSING) {
            if (keyCode == -7) {
            sezione = ICONS;
              mode = SKULL; 
              return;
            } else if (mode == SHIP_PIC) {                            
            if (keyCode == Canvas.RIGHT) {
              mode = FLAG_PIC;                
              return;
            }
            } else if (mode == FLAG_PIC) {
              if (keyCode == Canvas.LEFT) {
                mode = SHIP_PIC;                
                return;
              } else if (keyCode == Canvas.RIGHT) {
                mode = PLANT_PIC;                
                return;
              }
            } else if (mode == PLANT_PIC) {
              if (keyCode == Canvas.LEFT) {
                mode = FLAG_PIC;                
                return;
              }
            }
        }
      } 
      // debug shortcuts, off unless debugShortcuts is set
      if (debugShortcuts && keyCode == Canvas.KEY_POUND) {
              nickname = "Nora";
              gameMode = MODE_SINGLE_PLAYER;
              sezione = FINAL_QUESTION;
              mode = QUESTION_1;              
              totPunti = 420;
              return;
            } else if (debugShortcuts && keyCode == Canvas.KEY_NUM0) {
              nickname = "Nora";
              sezione = PLAY_OR_GALLERY;
              mode = PLAY_THE_GAME;
              gameMode = 0;
            }
    }
  }

  
  /**
   * Targets passed to easeTo: the carousel strips, the story pictures, the quiz icon picker (61 to
   * 68 pixels apart per icon) and the quiz text scroll. easeSpeed 5 moves a fifth of the remaining
   * gap each frame.
   */
  int POSITION_SINGLE = 35;
  int POSITION_TIME = -207;
  int POSITION_MULTY = -447;
  int easeSpeed = 5;
  int POSITION_VENICE = -40;
  int POSITION_GHOST = -320;
  int POSITION_MUSEUM = 0;
  int POSITION_KHAN = -240;
  int POSITION_PHONE = -490;
  int POSITION_SKULL = 100;
  int POSITION_FOOD = 36;
  int POSITION_SHIP = -25;
  int POSITION_WEAPON = -89;
  int POSITION_JEWEL = -155;
  int POSITION_PLANT = -218;
  int POSITION_FLAG = -282;
  int POSITION_INSTRUMENT = -345;
  int POSITION_ANIMAL = -413;
  int POSITION_QUESTION_1 = 23;  
  int POSITION_QUESTION_2 = -30;  
  int POSITION_QUESTION_3 = -104;  
  int POSITION_QUESTION_4 = -136;  
  int POSITION_QUESTION_5 = -224;  
  int POSITION_QUESTION_6 = -275;
  
  // animation counters for the answers shown in the final story
  int STARTING_QUESTION_1, STARTING_QUESTION_2, STARTING_QUESTION_3, STARTING_QUESTION_4, STARTING_QUESTION_5;
  
  /**
   * Museum indexes for the gallery, also used there as icons_painting rows. The matching POSITION_
   * values are the carousel targets.
   */
  int ACCADEMIA = 0;
  int CORRER = 1;
  int CAPESARO = 2;
  int POSITION_ACCADEMIA = 58;
  int POSITION_CORRER = -180;
  int POSITION_CAPESARO = -420;
  
  /**
   * Picture indexes for browsing, in carousel order, with their carousel targets below.
   */
  int SHIP_PIC = 0;
  int FLAG_PIC = 1;
  int PLANT_PIC = 2;
  
  int POSITION_SHIP_PIC = 58;
  int POSITION_FLAG_PIC = -180;
  int POSITION_PLANT_PIC = -420;


  /**
   * Current screen and step, which initialize starts at START_SCREEN and LOGO_SCREEN. The drawing
   * methods take them as parameters that shadow these fields.
   */
  int sezione, mode;
  int museumSelection;
  int picsBrowse;
  
  /**
   * Draws the gallery: a museum carousel, a clue grid showing every icon, and a picture carousel
   * with a caption for each picture. The carousels share modeX, so each one starts sliding from
   * wherever the previous carousel left it.
   */
  public void drawGallery(int sezione, int mode) {
          if (sezione == MUSEUM_SELECTION) {
            drawSoftKeys (true, true, false);
            image (linea_arancione, 0,46);  
            textFont (din_black_12);
            textAlign(2);
            text ("CHOOSE YOUR MUSUEM", 32, 34);
            if (mode == ACCADEMIA) {                        
      image(frecce_dx, 220, 160);
      modeX = easeTo(modeX, POSITION_ACCADEMIA, easeSpeed);          
      image(gallery_musei, modeX, 100);                  
      textFont (din_light_15_brown);      
      text ("Museo dell'Accademia", 32, 87);      
          }
          if (mode == CORRER) {                        
      image(frecce_sx, 5, 160);
      image(frecce_dx, 220, 160);
      modeX = easeTo(modeX, POSITION_CORRER, easeSpeed);          
      image(gallery_musei, modeX, 100);                  
      textFont (din_light_15_brown);      
      text ("Museo Correr", 32, 87);      
          }   
          if (mode == CAPESARO) {                        
      image(frecce_sx, 5, 160);
      modeX = easeTo(modeX, POSITION_CAPESARO, easeSpeed);          
      image(gallery_musei, modeX, 100);                  
      textFont (din_light_15_brown);      
      text ("Museo Ca Pesaro", 32, 87);      
          } 
          }
          if (sezione == ICONS) {
      image (linea_arancione, 0,46);    
      image (icona_museo, 6, 24);
            textAlign(2);                     
            textFont(din_black_12); 
            text("GALLERY", 32,34);
            textFont (din_light_12);
            text("Museo Correr", 32,46);
            textFont (din_light_15_brown);
            text("Select a clue and browse your pictures", 32, 72, 180, 150);
            image (griglia_icone, 0, 0);
            
            if (modeIcon == SKULL) {        
              image (select_1_1, 32, 114);
            }
            if (modeIcon == FOOD) {        
              image (select_1_2, 92, 122);
            }
            if (modeIcon == SHIP) {        
              image (select_1_3, 150, 122);
            }                  
            if (modeIcon == WEAPON) {        
              image (select_2_1, 32, 182);
            }
            if (modeIcon == JEWEL) {        
              image (select_2_2, 92, 182);
            }                  
            if (modeIcon == PLANT) {        
              image (select_2_3, 149, 182);
            }                
            if (modeIcon == FLAG) {        
              image (select_3_1, 32, 239);
            }                  
            if (modeIcon == INSTRUMENT) {        
              image (select_3_2, 92, 239);
            }                  
            if (modeIcon == ANIMAL) {        
              image (select_3_3, 149, 239);
            }
        
              // Unlike the game grid, every icon is drawn here, whatever its collection state.
              image (i_skull, 46, 128);
              image (i_food, 100, 129);
              image (i_ship, 152, 127);
              image (i_weapon, 37, 185);   
                  image (i_jewel, 100, 185);
                  image (i_plant, 155, 186);        
                image (i_flag, 46, 242);
                image (i_instrument, 100, 242);
              image (i_animal, 153, 242);        
                                        
            drawSoftKeys (true, true, true);
          }   
          if (sezione == PICS_BROWSING) {
            drawSoftKeys (true, true, false);
            image (linea_arancione, 0,46);  
            textFont (din_black_12);
            textAlign(2);
            text ("PICTURE BROWSING", 32, 34);
            if (mode == SHIP_PIC) {                        
      image(frecce_dx, 220, 160);
      modeX = easeTo(modeX, POSITION_SHIP_PIC, easeSpeed);          
      image(gallery_foto, modeX, 100);     
      textFont (din_black_12_brown);      
      text ("PALA DI SAN GIOBBE", 32, 78);                
      textFont (din_light_12_brown);
      text ("Bellini (1487)", 32, 90);
      textFont (din_light_12_brown);
      text ("Bushes here were used as a mimetic pattern for soldiers sieging the town",32,250,180,60);
          }
          if (mode == FLAG_PIC) {                        
      image(frecce_sx, 5, 160);
      image(frecce_dx, 220, 160);
      modeX = easeTo(modeX, POSITION_FLAG_PIC, easeSpeed);          
      image(gallery_foto, modeX, 100);                  
      textFont (din_black_12_brown);      
      text ("SANTA VENERANDA IN TRONO", 32, 78);      
      textFont (din_light_12_brown);
      text ("Bastiani (1470)", 32, 90);      
      textFont (din_light_12_brown);
      text ("Aleppo Pine is an evergreen plant that Marco Polo has brought in Venice from Middle East",32,250,180,60);
          }  
          if (mode == PLANT_PIC) {                        
      image(frecce_sx, 5, 160);
      modeX = easeTo(modeX, POSITION_PLANT_PIC, easeSpeed);          
      image(gallery_foto, modeX, 100);                  
      textFont (din_black_12_brown);      
      text ("L'ARRIVO DEI PELLEGRINI", 32, 78);      
      textFont (din_light_12_brown);
      text ("Carpaccio (1490)", 32, 90);
      textFont (din_light_12_brown);
      text ("Medlar trees are Chinese plants that Qubilay Khan loved",32,250,180,60);      
          }   
          }
      }
      
  /**
   * Draws the soft-key labels along y 311 and records in activeMenu whether the menu key is live;
   * keyPressed opens the menu only when the last call passed menu as true. go labels the FIRE
   * action and oops the key that goes back.
   */
  public void drawSoftKeys (boolean menu, boolean go, boolean oops) {                                                                    
      textFont (din_black_12);
      if (menu) {
        activeMenu = true;
            textAlign(2);
            text("OTHER?", 10, 311);
          } else {
      activeMenu = false;
    }
    if (go) {
            textAlign(0);
            text("GO", width/2, 311);
          }      
    if (oops) {
      textAlign(5);
      text("OOPS!", 230, 311);
    }
  }

/**
 * Step ids stored in mode. Their meaning depends on sezione, so values repeat across groups:
 * HI_IM_SPOOK, IN_THIS_MUSEUM, PAINT_1, SKULL and QUESTION_1 are all 0. Within one screen the
 * values must stay distinct. The icon constants 0 to 8 also serve as icons_painting columns and as
 * the picker order.
 */
int LOGO_SCREEN = 0;
int LOGIN = 1;
int REGISTRATION_POPUP = 2; 
  int START_SCREEN = 0;  
  int REGISTRATION = 1;  
  int STORY_01 = 2;  
  int HI_IM_SPOOK = 0;
  int IM_DETECTIVE = 1;
    int HELP_GHOST = 2;
    int REST_IN_PEACE = 3;
    int WOULD_YOU_HELP = 4;
  int IN_THIS_MUSEUM = 0;
  int MARCO_POLO_LEFT = 1;
    int RECOGNIZE_CLUES = 2;
    int AT_THE_END = 3;
    int DONT_GET_WRONG = 4;
  int READY = 5;
  int ENTER_A_ROOM = 6;
  int STAND_BY = 7;    
  int PAINT_1 = 0;
  int PAINT_2 = 1;
  int PAINT_3 = 2;
  int PAINT_4 = 3;
  int SKULL = 0;
  int FOOD = 1;
  int SHIP = 2;
  int WEAPON = 3;
  int JEWEL = 4;
  int PLANT = 5;
  int FLAG = 6;
  int INSTRUMENT = 7;
  int ANIMAL = 8;
  int QUESTION_1 = 0;
  int QUESTION_2 = 1;
  int QUESTION_3 = 2;
  int QUESTION_4 = 3;
  int QUESTION_5 = 4;
  int QUESTION_6 = 5;
  int CASE_SOLVED = 0;
  int GAME_COMPLETE = 1;
  int BACK_TO_GAME = 0;
  int GALLERY = 1;
    int RESTART_THE_GAME = 2;
    int EXIT = 4;
    int PLAY_THE_GAME = 0;
    int VIEW_GALLERY = 1;
    int TIME = 8;
    int TIME_READY = 9;
    int TIME_ENTER_A_ROOM = 10;

    /**
     * startTime is set when a time-challenge room is entered. endTime stays 0 until the first
     * room-end frame stores millis() in it, and the restart entry clears it.
     */
    int startTime;
    int endTime;
    int traslaY;
    
    /**
     * Confetti state in parallel arrays, one entry per dot: position, diameter, a start delay in
     * frames, drift, rise speed and green level. They start empty and setup appends 101 entries.
     */
    int[] pallinoX;
    int[] pallinoY;
    int[] pallinoW;
    int[] pallinoT;
    int[] pallinoTime;
    int[] pallinoDirection;
    int[] pallinoSpeed;
    int[] pallinoColor;
    
    /**
     * Snowflake state, laid out in parallel arrays like the confetti.
     */
    int[] neveX;
    int[] neveY;
    int[] neveW;
    int[] neveT;
    int[] neveTime;
    int[] neveDirection;
    int[] neveSpeed;
    int[] neveColor;

	public spook_photo_en() {
		initialize();
	}

	/**
	 * Sets every field to its starting value, repeating the declared values for the constants. The
	 * confetti and snow arrays start empty so setup can append to them, and icons_painting keeps
	 * its declared table.
	 */
	private final void initialize() {
		countseconds = 0;
		totPunti = 0;
		clues = 0;
		distance = 0;
		modeX = 35;
		modeYquestion = 72;
		modeXbarra = 0;
		modeXicon = -150;
		X_story = 240;
		X_story_2 = 240;
		Xbarchetta = -50;
		scrollingText = 0;
		letter = "";
		lastletter = "";
		nickname = "";
		activeMenu = false;
		viewMenu = false;
		pallinoX = new int[0];
		pallinoY = new int[0];
		pallinoW = new int[0];
		pallinoT = new int[0];
		pallinoTime = new int[0];
		pallinoDirection = new int[0];
		pallinoSpeed = new int[0];
		pallinoColor = new int[0];
		neveX = new int[0];
		neveY = new int[0];
		neveW = new int[0];
		neveT = new int[0];
		neveTime = new int[0];
		neveDirection = new int[0];
		neveSpeed = new int[0];
		neveColor = new int[0];
		POSITION_SINGLE = 35;
		POSITION_TIME = -207;
		POSITION_MULTY = -447;
		easeSpeed = 5;
		POSITION_VENICE = -40;
		POSITION_GHOST = -320;
		POSITION_MUSEUM = 0;
		POSITION_KHAN = -240;
		POSITION_PHONE = -490;
		POSITION_SKULL = 100;
		POSITION_FOOD = 36;
		POSITION_SHIP = -25;
		POSITION_WEAPON = -89;
		POSITION_JEWEL = -155;
		POSITION_PLANT = -218;
		POSITION_FLAG = -282;
		POSITION_INSTRUMENT = -345;
		POSITION_ANIMAL = -413;
		POSITION_QUESTION_1 = 23;
		POSITION_QUESTION_2 = -30;
		POSITION_QUESTION_3 = -104;
		POSITION_QUESTION_4 = -136;
		POSITION_QUESTION_5 = -224;
		POSITION_QUESTION_6 = -275;
		POSITION_ACCADEMIA = 58;
		POSITION_CORRER = -180;
		POSITION_CAPESARO = -420;
		POSITION_SHIP_PIC = 58;
		POSITION_FLAG_PIC = -180;
		POSITION_PLANT_PIC = -420;
		paintings_found = new int[4];
		paintings_wrong = new int[4];
		correct_answers = new int[] {0,7,2,6,3};
		given_answers = new int[5];
		titolo_quadro = new String[] {"L'ARRIVO DEI PELLEGRINI", "SANTA VENERANDA IN TRONO", "APOTEOSI DEI DIECIMILA MARTIRI", "PALA DI SAN GIOBBE"};
		autore_quadro = new String[] {"Carpaccio (1490)", "Bastiani (1470)", "Carpaccio (1515)", "Bellini (1487)"};
		MODE_SINGLE_PLAYER = 1;
		MODE_TIME_CHALLENGE = 2;
		MODE_MULTIPLAYER = 3;
		MODE_GALLERY = 4;
		START_SCREEN = 0;
		REGISTRATION = 1;
		STORY_01 = 2;
		PLAY_OR_GALLERY = 15;
		MUSEUM_LOCALIZATION = 3;
		MENU_GAME_MODE = 4;
		NARRATIVE = 5;
		MUSEUM_ROOM = 6;
		ICONS = 7;
		TAKE_PHOTO = 8;
		GOT_CLUES = 9;
		ROOM_COMPLETE = 10;
		STAND_BY_TO_EXIT = 11;
		EXIT_MUSEUM = 12;
		FINAL_QUESTION = 13;
		LAST_SCREEN = 14;
		TIME_IS_UP = 20;
		MUSEUM_SELECTION = 30;
		PICS_BROWSING = 31;
		gameModeFocus = MODE_SINGLE_PLAYER;
		LOGO_SCREEN = 0;
		LOGIN = 1;
		REGISTRATION_POPUP = 2;
		HI_IM_SPOOK = 0;
		IM_DETECTIVE = 1;
		HELP_GHOST = 2;
		REST_IN_PEACE = 3;
		WOULD_YOU_HELP = 4;
		IN_THIS_MUSEUM = 0;
		MARCO_POLO_LEFT = 1;
		RECOGNIZE_CLUES = 2;
		AT_THE_END = 3;
		DONT_GET_WRONG = 4;
		READY = 5;
		ENTER_A_ROOM = 6;
		STAND_BY = 7;
		PAINT_1 = 0;
		PAINT_2 = 1;
		PAINT_3 = 2;
		PAINT_4 = 3;
		SKULL = 0;
		FOOD = 1;
		SHIP = 2;
		WEAPON = 3;
		JEWEL = 4;
		PLANT = 5;
		FLAG = 6;
		INSTRUMENT = 7;
		ANIMAL = 8;
		QUESTION_1 = 0;
		QUESTION_2 = 1;
		QUESTION_3 = 2;
		QUESTION_4 = 3;
		QUESTION_5 = 4;
		QUESTION_6 = 5;
		CASE_SOLVED = 0;
		GAME_COMPLETE = 1;
		BACK_TO_GAME = 0;
		GALLERY = 1;
		RESTART_THE_GAME = 2;
		EXIT = 4;
		PLAY_THE_GAME = 0;
		VIEW_GALLERY = 1;
		TIME = 8;
		TIME_READY = 9;
		TIME_ENTER_A_ROOM = 10;
		ACCADEMIA = 0;
		CORRER = 1;
		CAPESARO = 2;
		SHIP_PIC = 0;
		FLAG_PIC = 1;
		PLANT_PIC = 2;
		// The game opens on the logo screen, which draw() times.
		sezione = START_SCREEN;
		mode = LOGO_SCREEN;
		modeMenu = BACK_TO_GAME;
		modeIcon = 0;
		gameMode = 0;
		museumSelection = 0;
		picsBrowse = 0;
		startTime = 0;
		endTime = 0;
		sizeX = 5;
		sizeY = 15;
		drawX = 0;
		drawY = 0;
		traslaY = 53;
		sbaglio = 0;
		// The debug key shortcuts stay off.
		debugShortcuts = false;
		timeMax = 360000;
	}
}
