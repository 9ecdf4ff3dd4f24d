/*
 * Plain holder for a URL, a list of domains, a list of pieces and a type code, all starting empty
 * rather than null.
 */
package app.adfilter;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Segment {
    @NotNull
    public String url = "";
    @NotNull
    public List<String> domains = new ArrayList<>();
    @NotNull
    public List<String> pieces = new ArrayList<>();
    @NotNull
    public String typeCode = "";
}
