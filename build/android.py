#!/usr/bin/env python3
"""Build helper: unpacks the AARs, rewrites library resources into forms Debian's aapt 10 reads,
and writes the R classes (libraries and the project's extra R packages) from aapt's R.txt."""
import os, re, sys, glob, shutil, zipfile

T = sys.argv[2] if len(sys.argv) > 2 else "target"


def unpack():
    """Each AAR: classes (and libs/*.jar) into target/libclasses, res into target/libres/<aar> (fixed)."""
    os.makedirs(f"{T}/libclasses", exist_ok=True)
    for aar in sorted(glob.glob(f"{T}/aars/*.aar")):
        name = os.path.basename(aar)[:-4]
        out = f"{T}/aar/{name}"
        if os.path.exists(out + "/.done"):
            continue
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [f"{out}/classes.jar"] + glob.glob(f"{out}/libs/*.jar"):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if not n.startswith("META-INF/") or n.endswith(".kotlin_module"):
                            z.extract(n, f"{T}/libclasses")
        if os.path.isdir(f"{out}/res"):
            fix_res(f"{out}/res", f"{T}/libres/{name}")
        open(out + "/.done", "w").close()


def fix_res(src, dst):
    macros = {}
    for f in glob.glob(f"{src}/values*/*.xml"):
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', open(f, encoding="utf-8").read()):
            macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(src):
        v = re.search(r"-v(\d+)", d)
        if v and int(v.group(1)) >= 30:
            continue
        os.makedirs(f"{dst}/{d}", exist_ok=True)
        for f in os.listdir(f"{src}/{d}"):
            p = f"{src}/{d}/{f}"
            if not f.endswith(".xml"):
                shutil.copy(p, f"{dst}/{d}/{f}")
                continue
            s = open(p, encoding="utf-8").read()
            s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
            s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", s)
            s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', s)
            s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', s)
            s = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', s)
            s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', s)
            s = s.replace('name="android:lStar"', 'name="android_lStar"').replace("android:lStar=", "app:android_lStar=")
            if d.startswith("layout") or d.startswith("menu"):
                s = re.sub(r'"@id/', '"@+id/', s)
            open(f"{dst}/{d}/{f}", "w", encoding="utf-8").write(s)
    if "lStar" in open_all(dst):
        os.makedirs(f"{dst}/values", exist_ok=True)
        open(f"{dst}/values/lstar.xml", "w").write('<resources><attr name="android_lStar" format="float"/></resources>\n')


def open_all(d):
    return "".join(open(f, encoding="utf-8", errors="ignore").read() for f in glob.glob(f"{d}/*/*.xml"))


def read_rtxt(path):
    syms = {}
    for line in open(path):
        parts = line.split(None, 3)
        if len(parts) == 4:
            syms[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return syms


def write_r(pkg, names, allsyms, final):
    body = {}
    for (typ, name) in names:
        if (typ, name) in allsyms:
            body.setdefault(typ, []).append((name,) + allsyms[(typ, name)])
    mod = "public static final" if final else "public static"
    out = [f"package {pkg};", "", "public final class R {"]
    for typ in sorted(body):
        out.append(f"  public static final class {typ} {{")
        for name, jt, val in body[typ]:
            if jt == "int[]":
                val = "{ " + val.strip("{} ").strip() + " }"
            out.append(f"    {mod} {jt} {name} = {val};")
        out.append("  }")
    out.append("}")
    p = f"{T}/generated-sources/r/{pkg.replace('.', '/')}"
    os.makedirs(p, exist_ok=True)
    open(f"{p}/R.java", "w").write("\n".join(out) + "\n")


def rgen(extra):
    allsyms = read_rtxt(f"{T}/rtxt/R.txt")
    done = set()
    for man in glob.glob("target/aar/*/AndroidManifest.xml"):
        pkg = re.search(r'package="([^"]+)"', open(man, encoding="utf-8").read()).group(1)
        rt = os.path.join(os.path.dirname(man), "R.txt")
        if pkg in done or not os.path.exists(rt) or os.path.getsize(rt) == 0:
            continue
        done.add(pkg)
        write_r(pkg, list(read_rtxt(rt)), allsyms, False)
    for pkg in extra:
        write_r(pkg, list(allsyms), allsyms, True)


if __name__ == "__main__":
    if sys.argv[1] == "unpack":
        unpack()
    elif sys.argv[1] == "rgen":
        rgen(sys.argv[3:])
