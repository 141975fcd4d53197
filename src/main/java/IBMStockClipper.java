import com.ibm.wbi.Plugin;
import com.ibm.wbi.PluginError;

// DESCRIPTIONS:
// =================================
// Main plugin for the IBMStockClipper sample.
// Registers the text-clipping editor with the plugin.
//



public class IBMStockClipper extends Plugin {

    // Called when the plugin is enabled; installs the clipping editor
    public void enable(){
    
        IBMStockClipperEditor editor = new IBMStockClipperEditor();
       
        try {
            // A registration failure is only printed; enable still returns normally, so the
            // failure shows only in the error stream.
            addMeg(editor);
        } catch ( PluginError ple ){
              ple.printStackTrace();
        }
 
    }

}
