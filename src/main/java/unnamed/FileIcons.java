/*
 * Looks up an icon for a file or a file name, where iconForFile screens out null and directories
 * and passes the last segment of the path to iconForFileName. That method takes the text after the
 * last dot, folds it to lowercase, and scans the static table row by row, using column 0 as the
 * icon and the remaining columns as the extensions that share it. Both static fields are only read
 * after class initialization, so lookups depend on no call order and change no state. The result
 * is the default icon whenever there is no extension or no row lists it.
 */
package unnamed;

import java.io.File;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Maps a file name to a display icon by its extension. Both the default icon and the whole
 * extension table are built once, during class initialization, so the first use of this class
 * loads every image in the table.
 */
public class FileIcons {

    /* A default icon for all file types */
    private static final Icon defaultFileIcon = new ImageIcon(FileIcons.class.getResource("/image/fFile.gif"));

    /*
     * Array is of the format: { file extension icon, file extensions for which
     * icon is used...}
     */
    private static final Object[][] extensionIcons = { { new ImageIcon(FileIcons.class.getResource("/icon/abr.gif")), "abr" },
            { new ImageIcon(FileIcons.class.getResource("/icon/aca.gif")), "aca", "acg", "acs" },
            { new ImageIcon(FileIcons.class.getResource("/icon/acf.gif")), "acf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/aco.gif")), "aco", "act" },
            { new ImageIcon(FileIcons.class.getResource("/icon/acv.gif")), "acv", "atf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/acw.gif")), "acw" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ade.gif")), "ade" },
            { new ImageIcon(FileIcons.class.getResource("/icon/adn.gif")), "adn" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ado.gif")), "ado", "ahs", "atn", "ava", "axt", "ffo" },
            { new ImageIcon(FileIcons.class.getResource("/icon/adp.gif")), "adp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ahu.gif")), "ahu", "asv", "cha" },
            { new ImageIcon(FileIcons.class.getResource("/icon/aif.gif")), "aif", "aifc", "aiff",
                    "avi", "asf", "asx", "au", "cda", "ivf", "mid", "midi", "mp3", "mpg", "m1v", "mp2", "mp2v", "mpa", "mpe", "mpeg", "mpv2", "rmi",
                    "snd", "wav", "wax", "wm", "wma", "wmd", "wmp", "wms", "wmv", "wmx", "wmz", "wvx" },
            { new ImageIcon(FileIcons.class.getResource("/icon/aim.gif")), "aim" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ais.gif")), "ais" },
            { new ImageIcon(FileIcons.class.getResource("/icon/alv.gif")), "alv" },
            { new ImageIcon(FileIcons.class.getResource("/icon/amp.gif")), "amp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ams.gif")), "ams" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ani.gif")), "ani", "asa", "awx", "cdx", "cur", "drv", "hta", "ico", "ivt", "jod", "otf", "p10", "p7m", "pkg", "pko", "psw", "spl", "swf", "sys", "tlb" },
            { new ImageIcon(FileIcons.class.getResource("/icon/api.gif")), "api" },
            { new ImageIcon(FileIcons.class.getResource("/icon/apl.gif")), "apl", "8ba", "8bc", "8be", "8bf",
                    "8bi", "8bp", "8bs", "8bx", "8by", "8li" },
            { new ImageIcon(FileIcons.class.getResource("/icon/asp.gif")), "asp", "ast" },
            { new ImageIcon(FileIcons.class.getResource("/icon/audiocd.gif")), "audiocd" },
            { new ImageIcon(FileIcons.class.getResource("/icon/bat.gif")), "bat" },
            { new ImageIcon(FileIcons.class.getResource("/icon/bkf.gif")), "bkf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/blg.gif")), "blg" },
            { new ImageIcon(FileIcons.class.getResource("/icon/blt.gif")), "blt" },
            { new ImageIcon(FileIcons.class.getResource("/icon/bmp.gif")), "bmp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/box.gif")), "box" },
            { new ImageIcon(FileIcons.class.getResource("/icon/bsc.gif")), "bsc" },
            { new ImageIcon(FileIcons.class.getResource("/icon/c.gif")), "c" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cab.gif")), "cab" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cat.gif")), "cat" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cdf.gif")), "cdf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cdp.gif")), "cdp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cer.gif")), "cer", "crt", "der", "p7r", "p7b", "spc" },
            { new ImageIcon(FileIcons.class.getResource("/icon/chm.gif")), "chm" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cht.gif")), "cht" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cil.gif")), "cil" },
            { new ImageIcon(FileIcons.class.getResource("/icon/clp.gif")), "clp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cnf.gif")), "cnf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cov.gif")), "cov" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cpl.gif")), "cpl" },
            { new ImageIcon(FileIcons.class.getResource("/icon/cpp.gif")), "cpp", "cxx" },
            { new ImageIcon(FileIcons.class.getResource("/icon/crl.gif")), "crl" },
            { new ImageIcon(FileIcons.class.getResource("/icon/csf.gif")), "csf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/csh.gif")), "csh" },
            { new ImageIcon(FileIcons.class.getResource("/icon/csv.gif")), "csv" },
            { new ImageIcon(FileIcons.class.getResource("/icon/db.gif")), "db", "386", "chk", "ocx", "sdb", "vxd" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ddf.gif")), "ddf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/desklink.gif")), "desklink" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dib.gif")), "dib" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dif.gif")), "dif", "slk" },
            { new ImageIcon(FileIcons.class.getResource("/icon/divx.gif")), "divx" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dll.gif")), "dll" },
            { new ImageIcon(FileIcons.class.getResource("/icon/doc.gif")), "doc" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dochtml.gif")), "dochtml", "dothtml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dot.gif")), "dot" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dsm.gif")), "dsm" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dsn.gif")), "dsn" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dsp.gif")), "dsp", "dsw" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dun.gif")), "dun", "pbk", "rnk" },
            { new ImageIcon(FileIcons.class.getResource("/icon/dvd.gif")), "dvd" },
            { new ImageIcon(FileIcons.class.getResource("/icon/eml.gif")), "eml", "userprofile" },
            { new ImageIcon(FileIcons.class.getResource("/icon/exe.gif")), "exe" },
            { new ImageIcon(FileIcons.class.getResource("/icon/fav.gif")), "fav" },
            { new ImageIcon(FileIcons.class.getResource("/icon/fdf.gif")), "fdf", "xfdf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/fon.gif")), "fon" },
            { new ImageIcon(FileIcons.class.getResource("/icon/fphtml.gif")), "fphtml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/fpweb.gif")), "fpweb" },
            { new ImageIcon(FileIcons.class.getResource("/icon/gif.gif")), "gif", "emf", "png", "wmf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/gix.gif")), "gix", "gfi", "gfx", "gim", "gna", "gnx", "gwx", "gwz" },
            { new ImageIcon(FileIcons.class.getResource("/icon/gra.gif")), "gra" },
            { new ImageIcon(FileIcons.class.getResource("/icon/grd.gif")), "grd" },
            { new ImageIcon(FileIcons.class.getResource("/icon/grp.gif")), "grp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/h.gif")), "h" },
            { new ImageIcon(FileIcons.class.getResource("/icon/hlp.gif")), "hlp", "msrcincident" },
            { new ImageIcon(FileIcons.class.getResource("/icon/hpp.gif")), "hpp", "hxx" },
            { new ImageIcon(FileIcons.class.getResource("/icon/hpf.gif")), "hpf", "pnq", "scm", "uin" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ht.gif")), "ht" },
            { new ImageIcon(FileIcons.class.getResource("/icon/htm.gif")), "htm", "html", "htw", "htx", "stm", "url" },
            { new ImageIcon(FileIcons.class.getResource("/icon/htt.gif")), "htt" },
            { new ImageIcon(FileIcons.class.getResource("/icon/htx.gif")), "htx" },
            { new ImageIcon(FileIcons.class.getResource("/icon/icc.gif")), "icc", "icm", "msc" },
            { new ImageIcon(FileIcons.class.getResource("/icon/iii.gif")), "iii", "323", "uls" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ini.gif")), "ini", "css", "inf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ins.gif")), "ins", "isp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/iqy.gif")), "iqy" },
            { new ImageIcon(FileIcons.class.getResource("/icon/it.gif")), "it" },
            { new ImageIcon(FileIcons.class.getResource("/icon/its.gif")), "its" },
            { new ImageIcon(FileIcons.class.getResource("/icon/jar.gif")), "jar", "jnlp", "sst", "p7s" },
            { new ImageIcon(FileIcons.class.getResource("/icon/java.gif")), "java", "idl", "vep" },
            { new ImageIcon(FileIcons.class.getResource("/icon/job.gif")), "job" },
            { new ImageIcon(FileIcons.class.getResource("/icon/jpg.gif")), "jpg", "jfif", "jpe", "jpeg" },
            { new ImageIcon(FileIcons.class.getResource("/icon/js.gif")), "js", "jse" },
            { new ImageIcon(FileIcons.class.getResource("/icon/livereg.gif")), "livereg" },
            { new ImageIcon(FileIcons.class.getResource("/icon/lwv.gif")), "lwv" },
            { new ImageIcon(FileIcons.class.getResource("/icon/m3u.gif")), "m3u" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mad.gif")), "mad" },
            { new ImageIcon(FileIcons.class.getResource("/icon/maf.gif")), "maf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mag.gif")), "mag" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mam.gif")), "mam" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mapimail.gif")), "mapimail" },
            { new ImageIcon(FileIcons.class.getResource("/icon/maq.gif")), "maq" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mar.gif")), "mar" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mas.gif")), "mas" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mat.gif")), "mat" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mav.gif")), "mav" },
            { new ImageIcon(FileIcons.class.getResource("/icon/maw.gif")), "maw" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mcr.gif")), "mcr", "que" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mda.gif")), "mda" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mdb.gif")), "mdb" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mdbhtml.gif")), "mdbhtml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mde.gif")), "mde" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mdn.gif")), "mdn" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mdp.gif")), "mdp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mdt.gif")), "mdt" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mdw.gif")), "mdw" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mdz.gif")), "mdz" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mht.gif")), "mht", "mhtml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mmm.gif")), "mmm" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mov.gif")), "mov", "qt" },
            { new ImageIcon(FileIcons.class.getResource("/icon/msg.gif")), "msg", "oft" },
            { new ImageIcon(FileIcons.class.getResource("/icon/msi.gif")), "msi", "msp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/msstyles.gif")), "msstyles" },
            { new ImageIcon(FileIcons.class.getResource("/icon/mswmm.gif")), "mswmm" },
            { new ImageIcon(FileIcons.class.getResource("/icon/nfo.gif")), "nfo" },
            { new ImageIcon(FileIcons.class.getResource("/icon/nsf.gif")), "nsf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ntf.gif")), "ntf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/nmw.gif")), "nmw" },
            { new ImageIcon(FileIcons.class.getResource("/icon/nws.gif")), "nws" },
            { new ImageIcon(FileIcons.class.getResource("/icon/obj.gif")), "obj", "idb", "ilk", "pch", "pdb", "res", "sbr" },
            { new ImageIcon(FileIcons.class.getResource("/icon/odl.gif")), "odl" },
            { new ImageIcon(FileIcons.class.getResource("/icon/opx.gif")), "opx" },
            { new ImageIcon(FileIcons.class.getResource("/icon/oqy.gif")), "oqy" },
            { new ImageIcon(FileIcons.class.getResource("/icon/oss.gif")), "oss" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pdf.gif")), "pdf", "pdx" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pfm.gif")), "pfm" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pfx.gif")), "pfx", "p12" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pma.gif")), "pma", "pmc", "pml", "pmr", "pmw" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pmg.gif")), "pmg" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pot.gif")), "pot" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pothtml.gif")), "pothtml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ppa.gif")), "ppa" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pps.gif")), "pps" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ppt.gif")), "ppt" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ppthtml.gif")), "ppthtml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/prf.gif")), "prf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/psd.gif")), "psd", "eps", "pxr", "raw" },
            { new ImageIcon(FileIcons.class.getResource("/icon/psf.gif")), "psf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/psp.gif")), "psp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pt.gif")), "pt" },
            { new ImageIcon(FileIcons.class.getResource("/icon/pwz.gif")), "pwz" },
            { new ImageIcon(FileIcons.class.getResource("/icon/qds.gif")), "qds" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ra.gif")), "ra", "ram", "rjs", "rm", "rmm", "rsml", "rv", "smi", "smil", "ssm" },
            { new ImageIcon(FileIcons.class.getResource("/icon/rar.gif")), "rar", "ace", "arj", "r00", "r01", "r02", "r03", "r04", "r05", "r06", "r07", "r08", "r09", "r10", "r11", "r12", "r13", "r14", "r15", "r16", "r17", "r18", "r19", "r20", "r21", "r22", "r23", "r24", "r25", "r26", "r27", "r28", "r29", "xxe" },
            { new ImageIcon(FileIcons.class.getResource("/icon/rat.gif")), "rat" },
            { new ImageIcon(FileIcons.class.getResource("/icon/rct.gif")), "rct", "rc" },
            { new ImageIcon(FileIcons.class.getResource("/icon/rdp.gif")), "rdp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/reg.gif")), "reg" },
            { new ImageIcon(FileIcons.class.getResource("/icon/rmf.gif")), "rmf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/rqy.gif")), "rqy" },
            { new ImageIcon(FileIcons.class.getResource("/icon/rtf.gif")), "rtf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/sct.gif")), "sct", "wsc" },
            { new ImageIcon(FileIcons.class.getResource("/icon/shb.gif")), "shb", "shs" },
            { new ImageIcon(FileIcons.class.getResource("/icon/snp.gif")), "snp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/sql.gif")), "sql" },
            { new ImageIcon(FileIcons.class.getResource("/icon/stl.gif")), "stl" },
            { new ImageIcon(FileIcons.class.getResource("/icon/svg.gif")), "svg", "svgz" },
            { new ImageIcon(FileIcons.class.getResource("/icon/theme.gif")), "theme" },
            { new ImageIcon(FileIcons.class.getResource("/icon/tif.gif")), "tif", "dcx", "pcx", "tiff", "wif", "xif" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ttc.gif")), "ttc" },
            { new ImageIcon(FileIcons.class.getResource("/icon/ttf.gif")), "ttf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/txt.gif")), "txt", "dic", "exc", "log", "scp", "wtx" },
            { new ImageIcon(FileIcons.class.getResource("/icon/udl.gif")), "udl" },
            { new ImageIcon(FileIcons.class.getResource("/icon/vbs.gif")), "vbs", "vbe", "wsf" },
            { new ImageIcon(FileIcons.class.getResource("/icon/vcf.gif")), "vcf", "p7c" },
            { new ImageIcon(FileIcons.class.getResource("/icon/wab.gif")), "wab" },
            { new ImageIcon(FileIcons.class.getResource("/icon/wbk.gif")), "wbk" },
            { new ImageIcon(FileIcons.class.getResource("/icon/webpnp.gif")), "webpnp" },
            { new ImageIcon(FileIcons.class.getResource("/icon/wht.gif")), "wht" },
            { new ImageIcon(FileIcons.class.getResource("/icon/wiz.gif")), "wiz" },
            { new ImageIcon(FileIcons.class.getResource("/icon/wizhtml.gif")), "wizhtml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/wri.gif")), "wri" },
            { new ImageIcon(FileIcons.class.getResource("/icon/wsh.gif")), "wsh" },
            { new ImageIcon(FileIcons.class.getResource("/icon/x3d.gif")), "x3d" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xbm.gif")), "xbm" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xla.gif")), "xla" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xlb.gif")), "xlb" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xlc.gif")), "xlc" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xld.gif")), "xld" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xlk.gif")), "xlk" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xll.gif")), "xll" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xlm.gif")), "xlm" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xls.gif")), "xls" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xlshtml.gif")), "xlshtml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xlt.gif")), "xlt" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xlthtml.gif")), "xlthtml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xlv.gif")), "xlv" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xlw.gif")), "xlw" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xm.gif")), "xm", "s3m" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xml.gif")), "xml" },
            { new ImageIcon(FileIcons.class.getResource("/icon/xsl.gif")), "xsl" },
            { new ImageIcon(FileIcons.class.getResource("/icon/zap.gif")), "zap" },
            { new ImageIcon(FileIcons.class.getResource("/icon/zip.gif")), "zip", "gz", "lha", "lzh",
                    "tar", "tgz", "uu", "uue" } };

    /**
     * Looks through an array of file extensions, and returns a matching ImageIcon if one is found.
     *
     * Returns the default file icon if the file extension doesn't match anything in the table.
     */
    public static final Icon iconForFileName(String fileName) {
        // Starts at -1, the same value lastIndexOf gives for a missing dot; the real value is
        // assigned inside the guard below.
        int index = -1;
        // Starts empty and is filled inside the guard below. It is used only after the guard has
        // confirmed it holds at least one character.
        String extension = "";
        // Stays null while no table row has matched, and the null check after the scan relies on
        // that.
        Icon icon = null;
        // The order of these tests matters because of short-circuit evaluation. The null test
        // comes first so that equals, lastIndexOf and substring never run on null, and substring
        // runs only once a dot has been found. For example, null, "", "README" (no dot) and
        // "notes." (nothing after the dot) all return the default icon here. ".profile" passes
        // this guard with extension "profile", but that fails the table lookup and also ends with
        // the default icon.
        if (fileName == null || "".equals(fileName) || (index = fileName.lastIndexOf(".")) == -1
                || "".equals(extension = fileName.substring(index + 1)))
            return defaultFileIcon;

        // Table entries are all lowercase, so the extension is folded to lowercase before
        // comparing. For example, "PHOTO.JPG" becomes "jpg" and matches the jpg row. The
        // conversion uses the English locale, so an I folds to i whatever the default locale.
        extension = extension.toLowerCase(Locale.ENGLISH);

        // Checks each extension cell of each row, in table order. For "archive.tar.gz" only the
        // text after the last dot, "gz", is compared, so it matches the zip row and not the tar
        // entry.
        for (int row = 0; row < extensionIcons.length; row++)
            for (int column = 1; column < extensionIcons[row].length; column++)
                if (extension.equals(extensionIcons[row][column])) {
                    // Column 0 of every row is built as an ImageIcon, so this cast holds for any
                    // row that matches. The icon handed back is the single shared instance from
                    // the table, so every call that matches the same row returns the same object.
                    icon = (ImageIcon) extensionIcons[row][0];
                    // This break leaves only the inner loop, and the outer loop goes on through
                    // the remaining rows. When an extension is listed in more than one row, a
                    // later match overwrites the earlier one, so the last matching row decides.
                    // For example, "htx" is listed in both the htm row and the later htx row, and
                    // the result is the htx row's icon.
                    break;
                }

        // When no cell matched, icon is still null. Unknown extensions such as "xyz" therefore get
        // the same default icon as names with no extension at all.
        if (icon == null)
            icon = defaultFileIcon;
        // The result is never null, since every path returns either a table icon or the shared
        // default.
        return icon;
    }

    /**
     * Chooses an icon for a File object by its last name segment only, so a dot in a parent folder
     * does not count. For example, "/a.b/readme" yields the name "readme", which has no dot, so it
     * gets the default icon.
     */
    public static final Icon iconForFile(File fo) {
        // Directories get the same default icon as unmatched files, and the table is never
        // consulted for them. isDirectory is false for a path that does not exist, so a missing
        // file is still judged by its name.
        if (fo == null || fo.isDirectory())
            return defaultFileIcon;
        // getName gives the final path segment, which may be empty for a root path. An empty name
        // falls to the default icon in iconForFileName.
        return iconForFileName(fo.getName());
    }
}
