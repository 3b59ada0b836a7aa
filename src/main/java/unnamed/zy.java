package unnamed;

import java.io.File;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Maps a file name to a display icon by its extension. Both the default icon and the whole
 * extension table are built once, during class initialization, so the first use of this class
 * loads every image in the table. Class initialization runs once per class loader and the JVM
 * serializes it, so the unsynchronized caching of ownClass in the initializers is only reached
 * from that single initializing thread.
 */
public class zy {

    /* A default icon for all file types */
    private static final Icon defaultFileIcon = new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/image/fFile.gif"));

    /*
     * Array is of the format: { file extension icon, file extensions for which
     * icon is used...}
     */
    private static final Object[][] extensionIcons = { { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/abr.gif")), "abr" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/aca.gif")), "aca", "acg", "acs" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/acf.gif")), "acf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/aco.gif")), "aco", "act" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/acv.gif")), "acv", "atf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/acw.gif")), "acw" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ade.gif")), "ade" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/adn.gif")), "adn" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ado.gif")), "ado", "ahs", "atn", "ava", "axt", "ffo" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/adp.gif")), "adp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ahu.gif")), "ahu", "asv", "cha" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/aif.gif")), "aif", "aifc", "aiff",
                    "avi", "asf", "asx", "au", "cda", "ivf", "mid", "midi", "mp3", "mpg", "m1v", "mp2", "mp2v", "mpa", "mpe", "mpeg", "mpv2", "rmi",
                    "snd", "wav", "wax", "wm", "wma", "wmd", "wmp", "wms", "wmv", "wmx", "wmz", "wvx" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/aim.gif")), "aim" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ais.gif")), "ais" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/alv.gif")), "alv" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/amp.gif")), "amp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ams.gif")), "ams" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ani.gif")), "ani", "asa", "awx", "cdx", "cur", "drv", "hta", "ico", "ivt", "jod", "otf", "p10", "p7m", "pkg", "pko", "psw", "spl", "swf", "sys", "tlb" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/api.gif")), "api" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/apl.gif")), "apl", "8ba", "8bc", "8be", "8bf",
                    "8bi", "8bp", "8bs", "8bx", "8by", "8li" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/asp.gif")), "asp", "ast" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/audiocd.gif")), "audiocd" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/bat.gif")), "bat" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/bkf.gif")), "bkf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/blg.gif")), "blg" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/blt.gif")), "blt" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/bmp.gif")), "bmp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/box.gif")), "box" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/bsc.gif")), "bsc" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/c.gif")), "c" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cab.gif")), "cab" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cat.gif")), "cat" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cdf.gif")), "cdf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cdp.gif")), "cdp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cer.gif")), "cer", "crt", "der", "p7r", "p7b", "spc" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/chm.gif")), "chm" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cht.gif")), "cht" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cil.gif")), "cil" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/clp.gif")), "clp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cnf.gif")), "cnf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cov.gif")), "cov" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cpl.gif")), "cpl" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/cpp.gif")), "cpp", "cxx" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/crl.gif")), "crl" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/csf.gif")), "csf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/csh.gif")), "csh" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/csv.gif")), "csv" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/db.gif")), "db", "386", "chk", "ocx", "sdb", "vxd" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ddf.gif")), "ddf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/desklink.gif")), "desklink" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dib.gif")), "dib" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dif.gif")), "dif", "slk" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/divx.gif")), "divx" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dll.gif")), "dll" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/doc.gif")), "doc" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dochtml.gif")), "dochtml", "dothtml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dot.gif")), "dot" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dsm.gif")), "dsm" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dsn.gif")), "dsn" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dsp.gif")), "dsp", "dsw" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dun.gif")), "dun", "pbk", "rnk" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/dvd.gif")), "dvd" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/eml.gif")), "eml", "userprofile" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/exe.gif")), "exe" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/fav.gif")), "fav" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/fdf.gif")), "fdf", "xfdf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/fon.gif")), "fon" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/fphtml.gif")), "fphtml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/fpweb.gif")), "fpweb" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/gif.gif")), "gif", "emf", "png", "wmf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/gix.gif")), "gix", "gfi", "gfx", "gim", "gna", "gnx", "gwx", "gwz" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/gra.gif")), "gra" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/grd.gif")), "grd" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/grp.gif")), "grp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/h.gif")), "h" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/hlp.gif")), "hlp", "msrcincident" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/hpp.gif")), "hpp", "hxx" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/hpf.gif")), "hpf", "pnq", "scm", "uin" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ht.gif")), "ht" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/htm.gif")), "htm", "html", "htw", "htx", "stm", "url" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/htt.gif")), "htt" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/htx.gif")), "htx" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/icc.gif")), "icc", "icm", "msc" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/iii.gif")), "iii", "323", "uls" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ini.gif")), "ini", "css", "inf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ins.gif")), "ins", "isp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/iqy.gif")), "iqy" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/it.gif")), "it" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/its.gif")), "its" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/jar.gif")), "jar", "jnlp", "sst", "p7s" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/java.gif")), "java", "idl", "vep" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/job.gif")), "job" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/jpg.gif")), "jpg", "jfif", "jpe", "jpeg" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/js.gif")), "js", "jse" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/livereg.gif")), "livereg" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/lwv.gif")), "lwv" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/m3u.gif")), "m3u" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mad.gif")), "mad" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/maf.gif")), "maf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mag.gif")), "mag" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mam.gif")), "mam" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mapimail.gif")), "mapimail" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/maq.gif")), "maq" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mar.gif")), "mar" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mas.gif")), "mas" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mat.gif")), "mat" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mav.gif")), "mav" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/maw.gif")), "maw" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mcr.gif")), "mcr", "que" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mda.gif")), "mda" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mdb.gif")), "mdb" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mdbhtml.gif")), "mdbhtml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mde.gif")), "mde" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mdn.gif")), "mdn" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mdp.gif")), "mdp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mdt.gif")), "mdt" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mdw.gif")), "mdw" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mdz.gif")), "mdz" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mht.gif")), "mht", "mhtml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mmm.gif")), "mmm" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mov.gif")), "mov", "qt" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/msg.gif")), "msg", "oft" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/msi.gif")), "msi", "msp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/msstyles.gif")), "msstyles" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/mswmm.gif")), "mswmm" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/nfo.gif")), "nfo" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/nsf.gif")), "nsf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ntf.gif")), "ntf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/nmw.gif")), "nmw" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/nws.gif")), "nws" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/obj.gif")), "obj", "idb", "ilk", "pch", "pdb", "res", "sbr" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/odl.gif")), "odl" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/opx.gif")), "opx" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/oqy.gif")), "oqy" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/oss.gif")), "oss" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pdf.gif")), "pdf", "pdx" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pfm.gif")), "pfm" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pfx.gif")), "pfx", "p12" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pma.gif")), "pma", "pmc", "pml", "pmr", "pmw" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pmg.gif")), "pmg" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pot.gif")), "pot" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pothtml.gif")), "pothtml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ppa.gif")), "ppa" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pps.gif")), "pps" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ppt.gif")), "ppt" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ppthtml.gif")), "ppthtml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/prf.gif")), "prf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/psd.gif")), "psd", "eps", "pxr", "raw" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/psf.gif")), "psf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/psp.gif")), "psp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pt.gif")), "pt" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/pwz.gif")), "pwz" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/qds.gif")), "qds" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ra.gif")), "ra", "ram", "rjs", "rm", "rmm", "rsml", "rv", "smi", "smil", "ssm" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/rar.gif")), "rar", "ace", "arj", "r00", "r01", "r02", "r03", "r04", "r05", "r06", "r07", "r08", "r09", "r10", "r11", "r12", "r13", "r14", "r15", "r16", "r17", "r18", "r19", "r20", "r21", "r22", "r23", "r24", "r25", "r26", "r27", "r28", "r29", "xxe" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/rat.gif")), "rat" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/rct.gif")), "rct", "rc" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/rdp.gif")), "rdp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/reg.gif")), "reg" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/rmf.gif")), "rmf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/rqy.gif")), "rqy" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/rtf.gif")), "rtf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/sct.gif")), "sct", "wsc" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/shb.gif")), "shb", "shs" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/snp.gif")), "snp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/sql.gif")), "sql" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/stl.gif")), "stl" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/svg.gif")), "svg", "svgz" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/theme.gif")), "theme" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/tif.gif")), "tif", "dcx", "pcx", "tiff", "wif", "xif" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ttc.gif")), "ttc" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/ttf.gif")), "ttf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/txt.gif")), "txt", "dic", "exc", "log", "scp", "wtx" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/udl.gif")), "udl" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/vbs.gif")), "vbs", "vbe", "wsf" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/vcf.gif")), "vcf", "p7c" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/wab.gif")), "wab" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/wbk.gif")), "wbk" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/webpnp.gif")), "webpnp" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/wht.gif")), "wht" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/wiz.gif")), "wiz" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/wizhtml.gif")), "wizhtml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/wri.gif")), "wri" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/wsh.gif")), "wsh" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/x3d.gif")), "x3d" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xbm.gif")), "xbm" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xla.gif")), "xla" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xlb.gif")), "xlb" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xlc.gif")), "xlc" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xld.gif")), "xld" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xlk.gif")), "xlk" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xll.gif")), "xll" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xlm.gif")), "xlm" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xls.gif")), "xls" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xlshtml.gif")), "xlshtml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xlt.gif")), "xlt" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xlthtml.gif")), "xlthtml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xlv.gif")), "xlv" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xlw.gif")), "xlw" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xm.gif")), "xm", "s3m" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xml.gif")), "xml" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/xsl.gif")), "xsl" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/zap.gif")), "zap" },
            { new ImageIcon((zy.ownClass != null ? zy.ownClass : (zy.ownClass = loadClass("zy"))).getResource("/icon/zip.gif")), "zip", "gz", "lha", "lzh",
                    "tar", "tgz", "uu", "uue" } };

    /**
     * Looks through an array of file extensions, and returns a matching ImageIcon if one is found.
     *
     * Returns the default file icon if the file extension doesn't match anything in the table.
     */
    public static final Icon iconForFileName(String fileName) {
        // Starts at -1 to match the "no dot" result of lastIndexOf. It is always reassigned in the
        // condition below before it is read.
        int index = -1;
        // This initial value is never read. Either the early return happens, or the condition
        // below reassigns it from the substring after the last dot.
        String extension = "";
        // A null icon means no row matched so far. It stays null through the scan when the
        // extension is unknown.
        Icon icon = null;
        // The assignments inside the condition rely on short-circuit evaluation, left to right.
        // The null test must come first so lastIndexOf is never called on null, and substring only
        // runs once a dot has been found. Only the last dot counts: "archive.tar.gz" yields "gz"
        // and gets the zip icon, "README" has no dot, and "name." yields an empty extension. The
        // last two, along with null and "", all return the default icon. A leading dot still
        // counts, so ".profile" yields "profile" and gets the default icon only because that word
        // is not in the table.
        if (fileName == null || "".equals(fileName) || (index = fileName.lastIndexOf(".")) == -1
                || "".equals(extension = fileName.substring(index + 1)))
            return defaultFileIcon;

        // Table entries are all lowercase, so the extension is folded to lowercase before
        // comparing. For example, "PHOTO.JPG" becomes "jpg" and matches the jpg row. The
        // conversion uses the English locale, so an I folds to i whatever the default locale.
        extension = extension.toLowerCase(Locale.ENGLISH);

        // This is a linear scan over every row and every extension on each call, with no index.
        // Lookup cost grows with the table size, and a name with no match pays for the full scan.
        // The inner loop starts at 1 because element 0 of each row is the icon, not an extension.
        for (int ext = 0; ext < extensionIcons.length; ext++)
            for (int aExtensionList = 1; aExtensionList < extensionIcons[ext].length; aExtensionList++)
                if (extension.equals(extensionIcons[ext][aExtensionList])) {
                    // Element 0 of every row is cast straight to ImageIcon. Any new row must put
                    // an ImageIcon there, or lookups that match the row throw ClassCastException.
                    // The returned icon is the shared instance stored in the table, not a copy, so
                    // every caller gets the same object.
                    icon = (ImageIcon) extensionIcons[ext][0];
                    // This break leaves only the inner loop, so the outer loop keeps scanning and
                    // a later row that also lists the extension replaces the icon found earlier.
                    // For example, "htx" appears in both the "htm" row and the "htx" row, and the
                    // result is the "htx" row's icon because that row comes later. Adding a
                    // duplicate entry to an earlier row therefore has no effect if a later row
                    // already lists it.
                    break;
                }

        // Unknown extensions fall back to the same default icon used for names without an
        // extension, so this method never returns null.
        if (icon == null)
            icon = defaultFileIcon;
        // Every path through this method returns either a table icon or the default icon.
        return icon;
    }

    /**
     * Returns the icon for a file based only on its name. The file's contents are never examined.
     */
    public static final Icon iconForFile(File fo) {
        // A null file and a directory both get the same default icon as an unknown file type. No
        // directory icon is used. A path that does not exist reports false for isDirectory, so it
        // falls through to the name-based lookup.
        if (fo == null || fo.isDirectory())
            return defaultFileIcon;
        // Only the final name component is passed on, so dots in parent directory names never
        // affect the extension. For example, "/a.b/readme" yields "readme", which has no dot.
        return iconForFileName(fo.getName());
    }

    /**
     * This helper is called from the static field initializers above, where a checked exception
     * cannot be thrown. It rethrows the lookup failure as an unchecked error, so a failed lookup
     * aborts class initialization instead of leaving a null class. The ownClass field is declared
     * after the icon tables without an initializer. Because static initializers run in textual
     * order, giving it one, even "= null", would run after the tables and overwrite the class they
     * cached.
     */
    static final Class loadClass(String name) {
        try {
            // Resolution uses the loader of this calling class. The result is cached in ownClass
            // by the initializers, so this is normally reached only once, during class
            // initialization. A bare name is taken in this class's package.
            return Class.forName("unnamed." + name);
        } catch (ClassNotFoundException e) {
            // The error keeps only the message of the original exception, not the exception itself
            // as its cause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /* Class used to resolve the icon resources, loaded on first use */
    static Class ownClass;
}
