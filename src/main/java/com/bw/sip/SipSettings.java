/*
 * Holds the configuration handed to SipCore.init, which passes the object to the native stack. The
 * constructor fills defaults and reads the SRTP choice from default shared preferences. Most
 * setters return this so calls can be chained. A dirty flag is raised publicly through setDirty
 * and lowered only from within this package through clearDirty.
 */
package com.bw.sip;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import be.mt.corelib.model.SipServer;

import java.util.ArrayList;
import java.util.List;

public class SipSettings {
    public static final int PRIMARY_SIP_PORT = 6060;
    public static final int SECONDARY_SIP_PORT = 5060;
    public static final int DEFAULT_RTP_PORT = 4000;
    private boolean dirty;
    public int logLevel;
    public int logConsoleLevel;
    public String spear;
    public String username;
    public String password;
    public int port;
    public int rtpPort;
    public String log;
    public int toneGenCountry;
    public boolean useSrtp;
    public boolean useEchoCanceller;
    public float vqcOrangeLevel;
    public float vqcRedLevel;
    public List<String> codecs;
    public boolean useTls;
    public String sapper;
    public int playBuffer;
    public int recBuffer;
    public String userAgent;
    public boolean useTurn;

    public SipSettings(Context context) {
        logLevel = 0;
        logConsoleLevel = 4;
        toneGenCountry = 0;
        spear = "";
        username = "";
        password = "";
        userAgent = "";
        sapper = "";
        port = PRIMARY_SIP_PORT;
        rtpPort = DEFAULT_RTP_PORT;
        log = Environment.getExternalStorageDirectory() + "/pjsip.log";
        useSrtp = true;
        useTls = true;
        useTurn = false;
        useEchoCanceller = false;
        // Thresholds are kept as fractions. setVCQThreshold divides its integers by 10000, so
        // these defaults equal setVCQThreshold(1300, 275).
        vqcOrangeLevel = 0.0275f;
        vqcRedLevel  = 0.13f;

        // List order is priority order: getCodecPriority ranks the first entry highest.
        codecs = new ArrayList<String>();
        codecs.add("ISAC/16000");
        codecs.add("PCMU/8000");

        // Overrides the true set above with the stored preference, which itself defaults to true.
        useSrtp = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("callsettings.useSRTP", true);
    }

    public String getDomain() {
        return spear;
    }

    public SipSettings setDomain(String domain) {
        this.spear = domain;
        return this;
    }

    /**
     * Joins the server urls with commas and no trailing comma: servers "a" and "b" give "a,b", and
     * an empty list gives an empty domain.
     */
    public SipSettings setDomain(ArrayList<SipServer> serverList) {
		int i = 0;
		int size = serverList.size();
		StringBuilder sb = new StringBuilder();
    	
		for(SipServer server : serverList )
		{
			i++;
			sb.append(server.url);
			if(i<size)
				sb.append(",");
		}
		
    	this.setDomain(sb.toString());
    	
		return this;
	}

    public String getUser() {
        return username;
    }

    public SipSettings setUser(String user) {
        username = user;
        return this;
    }

    public String getPass() {
        return password;
    }

    public SipSettings setPass(String pass) {
        password = pass;
        return this;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(int level) {
        logLevel = level;
    }

    public SipSettings setCodecs(List<String> codecs) {
        this.codecs = codecs;
        return this;
    }

    /**
     * Matches by prefix of the given name, so the entry "PCMU/8000" enables "PCMU/8000/1". An
     * empty codec list disables all codecs.
     */
    public boolean isCodecEnabled(String name) {
        boolean enabled = false;

        for(String codec : codecs) {
            if(name.startsWith(codec)) {
                enabled = true;
                break;
            }
        }

        return enabled;
    }

    public boolean isDirty() {
        return dirty;
    }

    public SipSettings setDirty()
    {
        dirty = true;
        return this;
    }

    /**
     * Drops the last two characters and ranks the rest by position. With the default list,
     * "ISAC/16000/1" gives 2, "PCMU/8000/1" gives 1 and an unlisted codec gives 0. Input shorter
     * than two characters throws StringIndexOutOfBoundsException.
     */
    public int getCodecPriority(String codecInfo) {
        int priority = 0;

        String codecName = codecInfo.substring(0, codecInfo.length() - 2);

        if(codecs.contains(codecName))
            priority = codecs.size() - codecs.indexOf(codecName);

        return priority;
    }

    SipSettings clearDirty()
    {
        dirty = false;
        return this;
    }

	public void setCountryTone(int countryId) {
		this.toneGenCountry = countryId;		
	}
	public void setVCQThreshold(int redT,int orangeT) {
		this.vqcRedLevel = ((float)redT)/10000.0f;
		this.vqcOrangeLevel = ((float)orangeT)/10000.0f;
	}
}
