/*
 * Turns the profiles of an aspro data model into TapesLimitData rectangles for a graphic component
 * and hands them out through the GraphicDataAccessorI methods. The constructor stores the model
 * and fills dataList_ by calling buildRectangles, and getData then returns that same list for any
 * parent; nothing here rebuilds it. For each profile, buildRectangles checks the process value,
 * finds which of four keyword fields hold the two requested words, reads their min and max
 * registers as X and Y limits and orders each pair. Colors come from a caller map keyed by process
 * or, when that map is empty, from a palette cycled each time the line value changes, with the map
 * filled as it goes.
 */
package com.rentatix.geodesk.graphic;

import com.rentatix.gaia.foundation.component.graphics.GraphicDataAccessorI;
import com.rentatix.geodesk.appli.DataModelManager;
import com.rentatix.geodesk.component.aspro.model.AsproData;
import com.rentatix.geodesk.component.aspro.model.AsproModel;
import com.rentatix.geodesk.data.GValue;
import com.rentatix.geodesk.data.Profil;
import com.rentatix.geodesk.data.Register;
import com.rentatix.geodesk.data.TapesLimitData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Supplies the rectangles for the tape limits graphic, one per aspro profile that has an accepted
 * process, a tape number, a line and limits for both keywords. The list is built once by the constructor.
 */
public class TapesLimitAccessor implements GraphicDataAccessorI {
	
	/**
	 * Liste d'objet contenant les données
	 */
	ArrayList<TapesLimitData> dataList_= null;
	
	/**
	 * Modèle de données de l'aspro
	 */
	AsproModel model_ = null;
	
	/**
	 * Constructeur
	 * @param modelAspro - Modèle de données de l'aspro
	 * @param processNames - Liste des traitement pour conditionner l'affichage
	 * @param colors - Liste de correspondance entre un nom de traitement et sa couleur
	 * @param words - Couple de mots clefs
	 * @param colorsList - Liste de couleurs
	 */
	public TapesLimitAccessor(AsproModel modelAspro,HashMap<String, String> processNames, 
			HashMap<String, Color> colors, Vector<String> words, ArrayList<Color> colorsList) {
		
		// dataList_ must exist before buildRectangles runs, since the build only appends to it;
		// creating it after the call would make the first add throw a NullPointerException.
		dataList_ = new ArrayList<TapesLimitData>();
		// model_ is read by buildRectangles for the registers, the table and the context, so it
		// has to be set before the call below.
		model_ = modelAspro;
		// The whole list is built here, once. Any exception from the build escapes the
		// constructor, so no accessor is created: too few words, a limit that is not a number, or
		// an empty palette in automatic mode.
		buildRectangles(processNames, colors, words, colorsList);
	}

	@Override
	public List<TapesLimitData> getData(Object parent) {
		// The parent argument is ignored and the list built by the constructor is returned itself,
		// so every caller gets the same list object and any change made through it is seen by the
		// others.
		return dataList_;
	}

	@Override
	public String getDataID(Object data) {
		// No identifier is produced for any data item; null comes back whatever is passed.
		return null;
	}

	/**
	 * Construit les rectangles
	 * @param processNames - Liste des traitement pour conditionner l'affichage
	 * @param hashColors - Liste de correspondance entre un nom de traitement et sa couleur
	 * @param words - Couple de mots clefs
	 * @param colorsList - Liste de couleurs
	 */
	protected void buildRectangles(HashMap<String, String> processNames, 
			HashMap<String, Color> hashColors, Vector<String> words,ArrayList<Color> colorsList) {
		
		//Le premier mot du couple
		String wordX = words.elementAt(0);
		
		//Le second mot du couple
		String wordY = words.elementAt(1);
		
		//Données de l'aspro
		AsproData modelAspro = (AsproData) 
				model_.getContext().getInput(DataModelManager.class).getDataModel("ASPRO");
		
		//Recherche des champs se trouvant dans l'aspro
		Register aTapesNumbers = model_.getRegisterByName("R1");
		// words must hold at least two elements: wordX and wordY above come from indexes 0 and 1,
		// and elementAt throws ArrayIndexOutOfBoundsException otherwise. Any further elements are
		// ignored.
		Register aProcessing = model_.getRegisterByName("R2");
		Register aLines = model_.getRegisterByName("R3");
		// The four keyword fields follow a fixed pattern: field n keeps its keyword in register
		// R(3n+4), its min in R(3n+5) and its max in R(3n+6). Field 2, for example, uses R10, R11
		// and R12.
		Register aFirstWord = model_.getRegisterByName("R7");
		Register aFirstWordMin = model_.getRegisterByName("R8");
		Register aFirstWordMax = model_.getRegisterByName("R9");
		Register aSecondWord = model_.getRegisterByName("R10");
		Register aSecondWordMin = model_.getRegisterByName("R11");
		Register aSecondWordMax = model_.getRegisterByName("R12");
		Register aThirdWord = model_.getRegisterByName("R13");
		Register aThirdWordMin = model_.getRegisterByName("R14");
		Register aThirdWordMax = model_.getRegisterByName("R15");
		Register aFourthWord = model_.getRegisterByName("R16");
		Register aFourthWordMin = model_.getRegisterByName("R17");
		Register aFourthWordMax = model_.getRegisterByName("R18");
		
		// Values are read from the model registered under ASPRO in the context's DataModelManager,
		// cast to AsproData, always for model_'s table. The registers come from model_ itself.
		// Profiles are handled in the order of this list, which in automatic mode also decides the
		// colors.
		List<Profil> profiles02 = modelAspro.getProfiles(model_.getTable(), false);
		
		// The mode depends only on whether the caller's color map has entries. A non-empty map
		// means colors by process name; an empty map means colors generated per line and written
		// back into that same map.
		int nbColor = hashColors.size();
		//Jeu de couleurs personnalisées
		if(nbColor != 0){
			// Custom mode: each profile yields at most one rectangle, appended in profile order.
			for(int j = 0, lineLength=profiles02.size() ; j<lineLength ; j++){
				Profil profil02 = profiles02.get(j);
				
				//Traitement
				GValue processingValue = modelAspro.getValue(model_.getTable(), profil02, aProcessing);
				// A profile without a process value is skipped, and so is one whose process maps
				// to null in processNames. Only whether the map's value is non-null matters, not
				// what it says.
				String processing = processingValue == null ? null : processingValue.getValue();
				
				//Vérifie qu'il existe un nom de traitement et qu'il est dans la liste des traitements possibles
				if(processing != null && processNames.get(processing) != null){
					
					//Couleur associée au traitement courant
					Color color = hashColors.get(processing);
					// Empty strings mark limits that were not found. They stay empty if neither
					// keyword matches or if a min or max register has no value, and the check
					// further down then drops the profile. The color taken just above is null when
					// hashColors has no entry for this process, and it is stored that way.
					String lMinX = "";
					String lMaxX = "";
					String lMinY = "";
					String lMaxY = "";
					
					//Couples de champs possible
					GValue valField1 = modelAspro.getValue(model_.getTable(), profil02, aFirstWord);
					// All four keyword fields are read up front because both the X search and the
					// Y search below compare against them.
					GValue valField2 = modelAspro.getValue(model_.getTable(), profil02, aSecondWord);
					GValue valField3 = modelAspro.getValue(model_.getTable(), profil02, aThirdWord);
					GValue valField4 = modelAspro.getValue(model_.getTable(), profil02, aFourthWord);
					
					// On regarde quels champs sont déclarés dans l'aspro
					String aspro1 = valField1 == null ? null : valField1.getValue();
					// A field with no value stays null and can match neither word.
					String aspro2 = valField2 == null ? null : valField2.getValue();
					String aspro3 = valField3 == null ? null : valField3.getValue();
					String aspro4 = valField4 == null ? null : valField4.getValue();
					
					//Couple de champs existant
					if(aspro1 != null && aspro1.equals(wordX)){
						
						// X search: wordX is compared with fields 1 to 4 in that order, and the
						// first equal field supplies minX and maxX. The Y search then looks only
						// among the other three fields, again in index order. Example: fields
						// holding A, B, A, C with wordX A and wordY C give X from field 1 and Y
						// from field 4; the second A is never used.
						GValue valField1Min = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMin);
						GValue valField1Max = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMax);
						
						// A missing min or max value becomes an empty string rather than null, so
						// the single equals check further down can reject it.
						lMinX = valField1Min == null ? "" : valField1Min.getValue();
						lMaxX = valField1Max == null ? "" : valField1Max.getValue();
						
						// If wordX and wordY are the same word, Y is found only when another field
						// also holds it, because the field already taken for X is left out of the
						// Y search.
						if(aspro2 != null && aspro2.equals(wordY) ){
							
							GValue valField2Min = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMin);
							GValue valField2Max = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMax);
							
							lMinY = valField2Min == null ? "" : valField2Min.getValue();
							lMaxY = valField2Max == null ? "" : valField2Max.getValue();
							
						}else if(aspro3 != null && aspro3.equals(wordY) ){
							
							GValue valField3Min = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMin);
							GValue valField3Max = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMax);
							
							lMinY = valField3Min == null ? "" : valField3Min.getValue();
							lMaxY = valField3Max == null ? "" : valField3Max.getValue();
							
						}else if(aspro4 != null && aspro4.equals(wordY) ){
							
							// This is the last chance for Y in this branch; if field 4 does not
							// hold wordY either, lMinY and lMaxY keep their empty strings and the
							// profile gives no rectangle even though X was found.
							GValue valField4Min = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMin);
							GValue valField4Max = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMax);
							
							lMinY = valField4Min == null ? "" : valField4Min.getValue();
							lMaxY = valField4Max == null ? "" : valField4Max.getValue();
						}
						//Même chose
					}else if(aspro2 != null && aspro2.equals(wordX)){
						
						// Reached only when field 1 does not hold wordX; field 2 then supplies X,
						// and Y is searched in fields 1, 3 and 4.
						GValue valField2Min = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMin);
						GValue valField2Max = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMax);
						
						lMinX = valField2Min == null ? "" : valField2Min.getValue();
						lMaxX = valField2Max == null ? "" : valField2Max.getValue();
						
						if(aspro1 != null && aspro1.equals(wordY) ){
							
							GValue valField1Min = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMin);
							GValue valField1Max = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMax);
							
							lMinY = valField1Min == null ? "" : valField1Min.getValue();
							lMaxY = valField1Max == null ? "" : valField1Max.getValue();
							
						}else if(aspro3 != null && aspro3.equals(wordY) ){
							
							GValue valField3Min = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMin);
							GValue valField3Max = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMax);
							
							lMinY = valField3Min == null ? "" : valField3Min.getValue();
							lMaxY = valField3Max == null ? "" : valField3Max.getValue();
							
						}else if(aspro4 != null && aspro4.equals(wordY) ){
							
							GValue valField4Min = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMin);
							GValue valField4Max = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMax);
							
							lMinY = valField4Min == null ? "" : valField4Min.getValue();
							lMaxY = valField4Max == null ? "" : valField4Max.getValue();
						}
						//Même chose
					}else if(aspro3 != null && aspro3.equals(wordX)){
						
						// Fields 1 and 2 both failed to match wordX here, so field 3 supplies X
						// and Y is searched in fields 1, 2 and 4.
						GValue valField3Min = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMin);
						GValue valField3Max = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMax);
						
						lMinX = valField3Min == null ? "" : valField3Min.getValue();
						lMaxX = valField3Max == null ? "" : valField3Max.getValue();
						
						if(aspro1 != null && aspro1.equals(wordY) ){
							
							GValue valField1Min = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMin);
							GValue valField1Max = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMax);
							
							lMinY = valField1Min == null ? "" : valField1Min.getValue();
							lMaxY = valField1Max == null ? "" : valField1Max.getValue();
							
						}else if(aspro2 != null && aspro2.equals(wordY) ){
							
							GValue valField2Min = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMin);
							GValue valField2Max = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMax);
							
							lMinY = valField2Min == null ? "" : valField2Min.getValue();
							lMaxY = valField2Max == null ? "" : valField2Max.getValue();
							
						}else if(aspro4 != null && aspro4.equals(wordY) ){
							
							GValue valField4Min = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMin);
							GValue valField4Max = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMax);
							
							lMinY = valField4Min == null ? "" : valField4Min.getValue();
							lMaxY = valField4Max == null ? "" : valField4Max.getValue();
						}
						//Même chose
					}else if(aspro4 != null && aspro4.equals(wordX)){
						
						// If field 4 does not hold wordX either, every limit stays empty and the
						// profile is dropped below.
						GValue valField4Min = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMin);
						GValue valField4Max = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMax);
						
						lMinX = valField4Min == null ? "" : valField4Min.getValue();
						lMaxX = valField4Max == null ? "" : valField4Max.getValue();
						
						if(aspro1 != null && aspro1.equals(wordY) ){
							
							GValue valField1Min = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMin);
							GValue valField1Max = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMax);
							
							lMinY = valField1Min == null ? "" : valField1Min.getValue();
							lMaxY = valField1Max == null ? "" : valField1Max.getValue();
							
						}else if(aspro2 != null && aspro2.equals(wordY) ){
							
							GValue valField2Min = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMin);
							GValue valField2Max = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMax);
							
							lMinY = valField2Min == null ? "" : valField2Min.getValue();
							lMaxY = valField2Max == null ? "" : valField2Max.getValue();
							
						}else if(aspro3 != null && aspro3.equals(wordY) ){
							
							GValue valField3Min = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMin);
							GValue valField3Max = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMax);
							
							lMinY = valField3Min == null ? "" : valField3Min.getValue();
							lMaxY = valField3Max == null ? "" : valField3Max.getValue();
						 }
					}
					
					// Label and line are read for every profile that passed the process check,
					// even one about to be dropped; either being null also drops it.
					GValue labelValue = modelAspro.getValue(model_.getTable(), profil02, aTapesNumbers);
					GValue lineValue = modelAspro.getValue(model_.getTable(), profil02, aLines);
					//Vérification que le rectangle existe bien
					if(!lMinX.equals("") && !lMinY.equals("") && !lMaxX.equals("") && !lMaxY.equals("")
							&& labelValue != null && lineValue != null){
						//Données des rectangles
						String label = labelValue.getValue();
						String process = processing;
						String line =  lineValue.getValue();
						
						// Double.parseDouble accepts the register text with surrounding spaces and
						// throws NumberFormatException for anything else, which ends the whole
						// build and the constructor with it.
						double minX = Double.parseDouble(lMinX);
						double maxX = Double.parseDouble(lMaxX);
						//Si la valeure maxX est plus petite que la valeure minX
						//alors on inverse les deux valeures
						if(minX > maxX){
							// Ordering each pair lets the rectangle factory take maxX minus minX
							// as a width that is never negative: minX 12 and maxX 5 are swapped to
							// 5 and 12, and equal values are left as they are.
							double temp = minX;
							minX = maxX;
							maxX = temp;
						}
						
						double minY  = Double.parseDouble(lMinY);
						double maxY =  Double.parseDouble(lMaxY);
						//Si la valeure maxY est plus petite que la valeure minY
						//alors on inverse les deux valeures
						if(minY > maxY){
							// Same ordering for Y; for example, limits 3 and -2 become -2 and 3.
							double temp = minY;
							minY = maxY;
							maxY = temp;
						}
						
						// Every rectangle stores the same keyword pair, wordX and wordY, next to
						// its own limits, label, process, line and color.
						TapesLimitData cart = new TapesLimitData(label, process, line, 
								minX, maxX, minY, maxY, color, wordX, wordY);
						// Nothing removes duplicates: two profiles with equal values give two
						// equal rectangles in the list.
						dataList_.add(cart);
					}
				}
			}
		
		//Jeu de couleurs automatiques
		}else{
			//Nombre de lignes trouvées
			int nbLines = 0;
			//Nom de la ligne de référence
			String lineRef = "";
			//Nombre de couleurs disponibles
			int nbColorInit = colorsList.size();
			// Automatic mode: nbLines counts how many colors have been handed out and lineRef
			// holds the line of the last rectangle made. Both start fresh on each build and change
			// only when a rectangle is actually created.
			for(int j = 0, lineLength=profiles02.size() ; j<lineLength ; j++){
				Profil profil02 = profiles02.get(j);
				
				//Traitement
				GValue processingValue = modelAspro.getValue(model_.getTable(), profil02, aProcessing);
				// Profile filtering and the limit search work as in custom mode; only the color
				// choice at the end differs.
				String processing = processingValue == null ? null : processingValue.getValue();
				
				//Vérifie qu'il existe un nom de traitement et qu'il est dans la liste des traitements possibles
				if(processing != null && processNames.get(processing) != null){
					
					String lMinX = "";
					String lMaxX = "";
					String lMinY = "";
					String lMaxY = "";
					
					//On récupère les couples de champs, on regarde quel champ est dans mots-clefs
					GValue valField1 = modelAspro.getValue(model_.getTable(), profil02, aFirstWord);
					GValue valField2 = modelAspro.getValue(model_.getTable(), profil02, aSecondWord);
					GValue valField3 = modelAspro.getValue(model_.getTable(), profil02, aThirdWord);
					GValue valField4 = modelAspro.getValue(model_.getTable(), profil02, aFourthWord);
					
					// On regarde quels champs sont déclarés dans l'aspro
					String aspro1 = valField1 == null ? null : valField1.getValue();
					String aspro2 = valField2 == null ? null : valField2.getValue();
					String aspro3 = valField3 == null ? null : valField3.getValue();
					String aspro4 = valField4 == null ? null : valField4.getValue();
					
					//Couple de champs existant
					if(aspro1 != null && aspro1.equals(wordX)){
						
						// Only the min and max registers of the matching fields are read; those of
						// unmatched fields are never looked at.
						GValue valField1Min = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMin);
						GValue valField1Max = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMax);
						
						lMinX = valField1Min == null ? "" : valField1Min.getValue();
						lMaxX = valField1Max == null ? "" : valField1Max.getValue();
						
						if(aspro2 != null && aspro2.equals(wordY) ){
							
							
							GValue valField2Min = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMin);
							GValue valField2Max = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMax);
							
							lMinY = valField2Min == null ? "" : valField2Min.getValue();
							lMaxY = valField2Max == null ? "" : valField2Max.getValue();
							
						}else if(aspro3 != null && aspro3.equals(wordY) ){
							
							
							GValue valField3Min = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMin);
							GValue valField3Max = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMax);
							
							lMinY = valField3Min == null ? "" : valField3Min.getValue();
							lMaxY = valField3Max == null ? "" : valField3Max.getValue();
							
						}else if(aspro4 != null && aspro4.equals(wordY) ){
							
							
							GValue valField4Min = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMin);
							GValue valField4Max = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMax);
							
							lMinY = valField4Min == null ? "" : valField4Min.getValue();
							lMaxY = valField4Max == null ? "" : valField4Max.getValue();
						}
						//Même chose
					}else if(aspro2 != null && aspro2.equals(wordX)){
						
						// Field 2 holds wordX here, so the Y search skips it and tries fields 1, 3
						// and 4 in turn.
						GValue valField2Min = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMin);
						GValue valField2Max = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMax);
						
						lMinX = valField2Min == null ? "" : valField2Min.getValue();
						lMaxX = valField2Max == null ? "" : valField2Max.getValue();
						
						if(aspro1 != null && aspro1.equals(wordY) ){
							
							GValue valField1Min = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMin);
							GValue valField1Max = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMax);
							
							lMinY = valField1Min == null ? "" : valField1Min.getValue();
							lMaxY = valField1Max == null ? "" : valField1Max.getValue();
							
						}else if(aspro3 != null && aspro3.equals(wordY) ){
							
							
							GValue valField3Min = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMin);
							GValue valField3Max = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMax);
							
							lMinY = valField3Min == null ? "" : valField3Min.getValue();
							lMaxY = valField3Max == null ? "" : valField3Max.getValue();
							
						}else if(aspro4 != null && aspro4.equals(wordY) ){
							
							GValue valField4Min = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMin);
							GValue valField4Max = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMax);
							
							lMinY = valField4Min == null ? "" : valField4Min.getValue();
							lMaxY = valField4Max == null ? "" : valField4Max.getValue();
						}
						//Même chose
					}else if(aspro3 != null && aspro3.equals(wordX)){
						
						GValue valField3Min = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMin);
						GValue valField3Max = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMax);
						
						lMinX = valField3Min == null ? "" : valField3Min.getValue();
						lMaxX = valField3Max == null ? "" : valField3Max.getValue();
						
						if(aspro1 != null && aspro1.equals(wordY) ){
							
							GValue valField1Min = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMin);
							GValue valField1Max = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMax);
							
							lMinY = valField1Min == null ? "" : valField1Min.getValue();
							lMaxY = valField1Max == null ? "" : valField1Max.getValue();
							
						}else if(aspro2 != null && aspro2.equals(wordY) ){
							
							
							GValue valField2Min = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMin);
							GValue valField2Max = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMax);
							
							lMinY = valField2Min == null ? "" : valField2Min.getValue();
							lMaxY = valField2Max == null ? "" : valField2Max.getValue();
							
						}else if(aspro4 != null && aspro4.equals(wordY) ){
							
							GValue valField4Min = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMin);
							GValue valField4Max = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMax);
							
							lMinY = valField4Min == null ? "" : valField4Min.getValue();
							lMaxY = valField4Max == null ? "" : valField4Max.getValue();
						}
						//Même chose
					}else if(aspro4 != null && aspro4.equals(wordX)){
						
						GValue valField4Min = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMin);
						GValue valField4Max = modelAspro.getValue(model_.getTable(), profil02, aFourthWordMax);
						
						lMinX = valField4Min == null ? "" : valField4Min.getValue();
						lMaxX = valField4Max == null ? "" : valField4Max.getValue();
						
						if(aspro1 != null && aspro1.equals(wordY) ){
							
							GValue valField1Min = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMin);
							GValue valField1Max = modelAspro.getValue(model_.getTable(), profil02, aFirstWordMax);
							
							lMinY = valField1Min == null ? "" : valField1Min.getValue();
							lMaxY = valField1Max == null ? "" : valField1Max.getValue();
							
						}else if(aspro2 != null && aspro2.equals(wordY) ){
							
							GValue valField2Min = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMin);
							GValue valField2Max = modelAspro.getValue(model_.getTable(), profil02, aSecondWordMax);
							
							lMinY = valField2Min == null ? "" : valField2Min.getValue();
							lMaxY = valField2Max == null ? "" : valField2Max.getValue();
							
						}else if(aspro3 != null && aspro3.equals(wordY) ){
							
							GValue valField3Min = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMin);
							GValue valField3Max = modelAspro.getValue(model_.getTable(), profil02, aThirdWordMax);
							
							lMinY = valField3Min == null ? "" : valField3Min.getValue();
							lMaxY = valField3Max == null ? "" : valField3Max.getValue();
						 }
					}
					
					// The line value is the key for automatic coloring below, so a profile without
					// a line is dropped before a color is chosen and leaves nbLines and lineRef
					// untouched.
					GValue labelValue = modelAspro.getValue(model_.getTable(), profil02, aTapesNumbers);
					GValue lineValue = modelAspro.getValue(model_.getTable(), profil02, aLines);
					//Vérification que le rectangle existe bien
					if(!lMinX.equals("") && !lMinY.equals("") && !lMaxX.equals("") && !lMaxY.equals("")
							&& labelValue != null && lineValue != null){
						//Données des rectangles
						String label = labelValue.getValue();
						String process = processing;
						String line =  lineValue.getValue();
						
						double minX  = Double.parseDouble(lMinX);
						double maxX = Double.parseDouble(lMaxX);
						//Si la valeure maxX est plus petite que la valeure minX
						//alors on inverse les deux valeures
						if(minX > maxX){
							double temp = minX;
							minX = maxX;
							maxX = temp;
						}
						
						double minY  = Double.parseDouble(lMinY);
						double maxY = Double.parseDouble(lMaxY);
						//Si la valeure maxY est plus petite que la valeure minY
						//alors on inverse les deux valeures
						if(minY > maxY){
							double temp = minY;
							minY = maxY;
							maxY = temp;
						}
						
						Color color = null;
						//Récupère la couleur si la ligne est celle de référence
						if(lineRef.equals(line)){
							color = hashColors.get(line);
						
						//Sinon on affecte une nouvelle couleur à la ligne étudiée
						}else{
							// Colors cycle through the palette by the number of line changes, not
							// by distinct lines. Example with three colors and lines L1, L1, L2,
							// L1: L1 gets color 0, the second L1 reuses it, L2 gets color 1, and
							// the last L1 gets color 2, which replaces its earlier entry in
							// hashColors. An empty colorsList makes the modulo divide by zero and
							// throw ArithmeticException at the first new line.
							int reste = nbLines%nbColorInit;
							color = colorsList.get(reste);
							lineRef = line;
							// The caller's map is written to, so after a build it holds the last
							// color given to each line. Passing that same map to another accessor
							// then selects custom mode, where lookups use process names as keys.
							hashColors.put(line, color);
							nbLines ++;
						}
						
						// Rectangles built in this mode carry the color chosen for their line, and
						// they follow profile order as in custom mode.
						TapesLimitData cart = new TapesLimitData(label, process, line, 
								minX, maxX, minY, maxY, color, wordX, wordY);
						dataList_.add(cart);
					}
				}
			}
		}		
	}
}
