import com.ibm.transform.textengine.mutator.TextClipper;
import com.ibm.wbi.MegContext;
import com.ibm.wbi.RequestEvent;
import com.ibm.wbi.RequestRejectedException;

import java.io.IOException;
import java.util.Enumeration;

// DESCRIPTIONS:
// =================================
// Encapsulates the text-clipping processing logic.
// 

class IBMStockClipperEditor extends TextClipper {
    
    // //////////////////////////////////////////
    // The methods required for text clipping
    // //////////////////////////////////////////
    
	public String getPropertiesName() {
        return SETUP_PROPERTIES;
    }

	// Called by the framework when a request is to be processed
    //
	public void handleRequest(RequestEvent ev) throws  RequestRejectedException, IOException {

		// The context carries the IBMStockClipped flag, which is checked below and set once output
		// is written.
		MegContext mc = ev.getMegContext();
        
		// If this proxylet appears later on the chain don't process the input data.
		if (mc.getMegResource("IBMStockClipped") != null)
			throw new RequestRejectedException();

		// Use the first in our prefered accepted list of content types to determine intended output.
		Enumeration outputs = getPreferredContentTypes(ev);
		if (!outputs.hasMoreElements()) {

            // Indicate an unsupported output content-type handling request
            //
            System.err.println("No output content-type specified.  Check the preferences files.");

            forwardErrorPage(ev, 417, "TC_MISSING_TARGET_CONTENT_TYPE", WML_CONTENT_TYPE);
			// Returning here writes no output and sets no flag, so a later clipper on the chain
			// may still process the request.
			return;
		}

        // Get the content for further manipulation
        //
        String pageData = getInputPage(ev);

	      // If content type is matching  ...
        //
		String newInputString = pageData;
		// This consumes the first preferred type; the page is clipped only when that type is WML,
		// otherwise it passes through unchanged.
		if (outputs.hasMoreElements()
				&& outputs.nextElement().toString().equalsIgnoreCase(WML_CONTENT_TYPE)) {

            // Find the opening tag of the first element inside the card
		    //
			int cPos = pageData.indexOf(CARD_TAG);
			if (cPos > 0) {
				cPos = pageData.indexOf("<", cPos + CARD_TAG.length());
				if (cPos > 0) {
					int endCPos = pageData.indexOf(">", cPos + 1);
					if (endCPos > 0) {
							// The quote marker is searched from the start of the page, not from
							// the card tag.
							int nysePos = pageData.indexOf("<b>(NYSE: IBM");
							if (nysePos > 0) {
								// Keep the page up to the end of that opening tag and continue from the stock quote
								newInputString = pageData.substring(0, endCPos + 1) + pageData.substring(nysePos);
                                
								// Remove a closing strong tag that has no matching opening tag before it
								int endStrongPos = newInputString.indexOf(STRONG_END_TAG);
								if (endStrongPos > 0) {
								    int startStrongPos = newInputString.indexOf(STRONG_START_TAG);
								    // Only the first "</strong>" is checked, and it is dropped
								    // when no "<strong>" comes before it.
								    if ((startStrongPos < 0) || (startStrongPos > endStrongPos)) 
									newInputString = newInputString.substring(0, endStrongPos) + newInputString.substring(endStrongPos + STRONG_END_TAG.length());
								}
                                
								// Find the first anchor not containing "PVC_" and move back to the
								// earliest opening tag directly preceding it
								int stPos = newInputString.indexOf(ANCHOR_START_TOKEN);
								boolean last_a_skipped = false;
								boolean found = false;
								while (!found && (stPos > 0)) {
									int enPos = newInputString.indexOf(">", stPos + ANCHOR_START_TOKEN.length());
									if (enPos > 0) {
										String aStartString = newInputString.substring(stPos, enPos + 1);
										
										if (aStartString.indexOf("PVC_") >= 0) {
										    last_a_skipped = true;
										    stPos = newInputString.indexOf(ANCHOR_START_TOKEN, enPos + 1);
										} else {
										
											found = true;
											boolean doStartTagFound = false;
											int doStartPos = stPos - 1;
											// Walk back over every opening tag until a closing tag
											// is met; text between tags is passed over. For
											// "</p><b><i><a href", stPos ends at "<b>".
											while (!doStartTagFound && (doStartPos > 0)) {
												
												if (newInputString.charAt(doStartPos) == '<') {
													// doStartPos is always below stPos, so this
													// two-character substring stays within the string.
													if (newInputString.substring(doStartPos, doStartPos + 2).startsWith("</"))
														doStartTagFound = true;
													else {
														stPos = doStartPos;
														doStartPos--;
													}
												} else
													doStartPos--;
											}
										}
									} else
										stPos = -1;
								}
								// Cut from there up to the first <do> element, then strip remaining anchors and images
								if (found && (stPos > 0)) {
									int doPos = newInputString.indexOf(DO_START_TOKEN);
									if (doPos > 0) {
										newInputString = newInputString.substring(0,
												stPos) + newInputString.substring(doPos);
										int aStPos = newInputString.indexOf(ANCHOR_START_TOKEN);
										// Each removal shortens the string, so the search restarts
										// from the beginning; an anchor without a later "</a>"
										// ends the loop.
										while (aStPos > 0) {
											int aEnPos = newInputString.indexOf(ANCHOR_END_TOKEN,
													aStPos + ANCHOR_START_TOKEN.length());
											if (aEnPos > 0) {
												newInputString = newInputString.substring(0, aStPos)
														+ newInputString.substring(aEnPos
																+ ANCHOR_END_TOKEN.length());
												aStPos = newInputString.indexOf(ANCHOR_START_TOKEN);
											} else
												aStPos = -1;
										}
										int iPos = newInputString.indexOf(IMAGE_START_TOKEN);
										// An image is cut through the next "</img>"; if none
										// follows, the loop ends and the remaining images stay.
										while (iPos > 0) {
											int iEnPos = newInputString.indexOf(IMAGE_END_TOKEN,
													iPos + IMAGE_START_TOKEN.length());
											if (iEnPos > 0) {
												newInputString = newInputString.substring(0, iPos)
														+ newInputString.substring(iEnPos
																+ IMAGE_END_TOKEN.length());
												iPos = newInputString.indexOf(IMAGE_START_TOKEN);
											} else
												iPos = -1;
										}
                                        
									}
								}
							}
						}
					}
				}
		}

		// An empty result is reported as a 417 error page instead of being written.
		if (newInputString.length() == 0)
			forwardErrorPage(ev, 417, "TC_EMPTY_PAGE", WML_CONTENT_TYPE);
		else {
			reduceHeader(ev);
			
			writeOutput(ev, newInputString);

			// Add a flag to this axis of request to prevent
			// double-processing if another Text Clipper in the chain
			mc.setMegResource("IBMStockClipped", getClass().getName());
		}
	}

  
    // // Constants used in the tag-processing
    //
	private static final String WML_CONTENT_TYPE = "text/vnd.wap.wml";
	private static final String CARD_TAG = "<card"; 
    private static final String STRONG_START_TAG = "<strong>";
    private static final String STRONG_END_TAG = "</strong>";
    private static final String DO_START_TOKEN = "<do ";
    private static final String ANCHOR_START_TOKEN = "<a ";
    private static final String ANCHOR_END_TOKEN = "</a>";
    private static final String IMAGE_START_TOKEN = "<img ";
    private static final String IMAGE_END_TOKEN = "</img>"; 

    // // Name of the properties file to use
    //    
	private static final String SETUP_PROPERTIES = "plugins/samples/IBMStockClipper";
  
}
