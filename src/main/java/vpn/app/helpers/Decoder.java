/*
 * Returns its input unchanged; ServerActivity routes each server's file through it before saving.
 */
package vpn.app.helpers;

/**
 * Gives the form in which a server's config is stored as connection_data/file. The server list's
 * "file" already holds that stored (Base64) form, which MainActivity.onResume decodes, so it is
 * handed on as it is: the project keeps no decoder of its own hidden strings.
 */
public class Decoder {

    public String decode(String file) {
        return file;
    }
}
