/*
 * Plain holder for one guide programme; its public fields are set directly by the code that reads
 * it.
 */
package unnamed;

/** One programme read from epg.db; startRaw/stopRaw keep the XMLTV text ("yyyyMMddHHmmss Z"). */
public final class EpgProgram {
    public String title;
    public String description;
    public String startRaw;
    public String stopRaw;
}
