package com.example.hyairclass.toolspackage;

import cn.jzvd.JZMediaSystem;

/**
 * The media engine that DianBoBoFang hands to its JZVideoPlayerStandard. ijkplayer is not served
 * to this build, so this engine plays through the platform's MediaPlayer, exactly as the player's
 * own cn.jzvd.JZMediaSystem does.
 */
public class JZMediaIjkplayer extends JZMediaSystem {
}
