/*
 * Stand-in for WireGuard's Config (com.wireguard:tunnel), which no registry serves. parse checks
 * what a tunnel needs, an [Interface] with a PrivateKey and a [Peer] with a PublicKey, and keeps
 * nothing else (the real one throws BadConfigException; this one an IOException).
 */
package com.wireguard.config;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Config {
    private Config() {
    }

    public static Config parse(InputStream stream) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        String section = "";
        boolean privateKey = false, publicKey = false;
        for (String line; (line = reader.readLine()) != null; ) {
            line = line.trim();
            if (line.startsWith("[")) section = line.toLowerCase();
            else if (section.equals("[interface]") && line.toLowerCase().startsWith("privatekey")) privateKey = true;
            else if (section.equals("[peer]") && line.toLowerCase().startsWith("publickey")) publicKey = true;
        }
        if (!privateKey) throw new IOException("[Interface] has no PrivateKey");
        if (!publicKey) throw new IOException("no [Peer] with a PublicKey");
        return new Config();
    }
}
