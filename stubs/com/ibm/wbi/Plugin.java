/*
 * Loads each MEG's setup properties from the classpath, then chains it.
 */
package com.ibm.wbi;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

// Stand-in for the proxy's API: a plugin and the chain of MEGs it registers.
public abstract class Plugin {

    public final List<Meg> megs = new ArrayList<>();

    public abstract void enable();

    public void addMeg(Meg meg) throws PluginError {
        String name = meg.getPropertiesName() + ".properties";
        try (InputStream in = meg.getClass().getClassLoader().getResourceAsStream(name)) {
            if (in == null)
                throw new PluginError("Missing setup properties " + name);
            meg.setup.load(in);
        } catch (IOException e) {
            throw new PluginError("Cannot read setup properties " + name);
        }
        megs.add(meg);
    }
}
