/*
 * Recognises list file names by their endings (.list, .tl or .nl, optionally followed by _shorten
 * or _err, .gz and a trailing ~) and finds the list that belongs to a job file. Each public entry
 * point that takes a job name first reduces it to a base name with getListFileBaseName.
 * findListFileFromJobFile then scans the job's own directory with a prefix-and-regex filename
 * filter and tries three naming schemes in a fixed order. filterListFiles applies the same
 * patterns to names the caller supplies and hands each match to a ListProcessor, and ListNameInfo
 * exposes the groups of the general pattern as typed values.
 */
package com.rentatix.geodesk.util;

import com.google.common.base.Optional;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public final class ListMatcher
{
  private static final String COMMON_LIST_END_PATTERN = "\\.(list|tl|nl)(_shorten|_err)?(\\.gz)?(~)?"; // .list or .tl or .nl
  private static final String G1_JOB_NUMBER_LIST_END_PATTERN = "\\.0*([0-9]+)\\.(list|tl|nl)(_shorten|_err)?(\\.gz)?(~)?";
  /**
   * Seven capture groups, indexed by the constants below: a lazy name, an optional _vN version, an
   * optional .N job number, the type, the marker, .gz and the tilde. For "road_v3.12.tl_err.gz~"
   * they are "road", "_v3", ".12", "tl", "_err", ".gz" and "~", because the lazy name group stops
   * at the first point where the rest can match.
   */
  private static final Pattern ALL_ENDING_WITH_COMMON_LIST_END_PATTERN =
      Pattern.compile("(.*?)(_v[0-9]+)?(\\.[0-9]+)?\\.(list|tl|nl)(_shorten|_err)?(\\.gz)?(~)?");
  /**
   * Group 1 is the job number with leading zeros dropped by 0*, so "road.007.list" gives "7".
   */
  private static final Pattern G1_WITH_JOB_NUMBER_BEFORE_SUFFIX_PATTERN =
      Pattern.compile(".*" + G1_JOB_NUMBER_LIST_END_PATTERN);

  /**
   * Group 1 is the digits after the _v that directly precedes the list ending, e.g. "10" in
   * "road_v10.tl.gz".
   */
  private static final Pattern G2_WITH_LIST_VERSION_PATTERN =
      Pattern.compile(".*_v([0-9]+)" + COMMON_LIST_END_PATTERN);

  /**
   * Group indexes into ALL_ENDING_WITH_COMMON_LIST_END_PATTERN; they must follow the order of its
   * parentheses.
   */
  private static final int JOB_NAME = 1;
  private static final int JOB_VERSION = 2;
  private static final int JOB_NUM = 3;
  private static final int TYPE = 4;
  private static final int MARKER = 5;
  private static final int COMPRESS = 6;
  private static final int TILDE = 7;


  private ListMatcher()
  {

  }

  /**
   * The three searches run in order and the first hit wins: the highest _vN version, then the base
   * name directly followed by a list ending, then the base name followed by a numbered .N ending.
   * For "/p/road.job" with "road_v2.tl" and "road_v10.tl" present, v10 is returned because
   * versions compare as integers. Each search lists the job file's parent directory, so the path
   * needs a directory part; the result is absent when nothing matches.
   */
  public static Optional<File> findListFileFromJobFile(final String jobFilename)
  {
    File jobFile = new File(jobFilename);
    String baseName = getListFileBaseName(jobFile.getName());

    // Is G2 with version number?
    String baseNameWithV = baseName + "_v";
    Optional<File> listFile =
        findHighestVersionOfListFromBaseNameAndPattern(jobFile, baseNameWithV, G2_WITH_LIST_VERSION_PATTERN);
    if (listFile.isPresent())
    {
      return listFile;
    }

    // Is G2 without version number?
    Pattern g2WithoutVersionPattern = Pattern.compile(Pattern.quote(baseName) + COMMON_LIST_END_PATTERN);
    listFile = findListFromBaseNameAndPattern(jobFile, baseName, g2WithoutVersionPattern);
    if (listFile.isPresent())
    {
      return listFile;
    }

    // Is G1 with number?
    Pattern g1WithJobNumberPattern = Pattern.compile(Pattern.quote(baseName) + G1_JOB_NUMBER_LIST_END_PATTERN);
    return findListFromBaseNameAndPattern(jobFile, baseName, g1WithJobNumberPattern);
  }

  public static boolean isList(final String listName)
  {
    return ALL_ENDING_WITH_COMMON_LIST_END_PATTERN.matcher(listName).matches();
  }

  /**
   * Names are visited in the given order, and those not starting with the base name or matching
   * neither pattern are skipped. The numbered pattern is tried first, so "road.7.tl" is reported
   * with job number 7 rather than as a plain list. Processing stops as soon as the processor
   * returns false.
   */
  public static void filterListFiles(final String jobName, final ListProcessor listProcessor, final String... listFiles)
  {
    final String baseName = getListFileBaseName(jobName);

    for (String listFile : listFiles)
    {
      if (listFile.startsWith(baseName))
      {

        final Matcher matcher = G1_WITH_JOB_NUMBER_BEFORE_SUFFIX_PATTERN.matcher(listFile);
        if (matcher.matches())
        {
          // A digit run outside int range throws NumberFormatException here.
          final Integer jobNumber = Integer.valueOf(matcher.group(1));
          final boolean weContinue = listProcessor.process(listFile, Optional.of(jobNumber));
          if (!weContinue)
          {
            return;
          }
        }
        else if (ALL_ENDING_WITH_COMMON_LIST_END_PATTERN.matcher(listFile)
                                                         .matches())
        {
          final boolean weContinue = listProcessor.process(listFile, Optional.<Integer> absent());
          if (!weContinue)
          {
            return;
          }
        }
      }
    }
  }

  /**
   * Returns null, not an empty info, when the name does not match the general list pattern.
   */
  public static ListNameInfo getListInfo(String listName)
  {
    return ListNameInfo.fromListName(listName);
  }

  /**
   * Any directory part is removed first. For a name ending in .job everything from the first dot
   * is dropped ("road.v2.job" gives "road"); otherwise only the last extension goes ("road.v2.txt"
   * gives "road.v2"), and a name with no dot stays whole.
   */
  private static String getListFileBaseName(final String jobName)
  {
    String fileName = new File(jobName).getName();
    if (fileName.endsWith(".job"))
    {
      return StringUtils.substringBefore(fileName, ".");
    }
    else
    {
      return StringUtils.substringBeforeLast(fileName, ".");
    }
  }

  private static String[] findListFiles(final File jobFile, final String baseName, final Optional<Pattern> optionalPattern)
  {
    File jobDirectory = jobFile.getParentFile();

    // File.list returns null when the directory cannot be listed; that and an empty result both
    // come back as null, which callers check.
    String[] listFiles = jobDirectory.list(new BaseNameAndPatternFilenameFilter(baseName, optionalPattern));
    if (listFiles == null || listFiles.length == 0)
    {
      return null;
    }
    return listFiles;
  }

  /**
   * Find list starting with baseName. Returns the most recently written one.
   */
  private static Optional<File> findListFromBaseNameAndPattern(final File jobFile, final String baseName, final Pattern pattern)
  {
    String[] listFiles = findListFiles(jobFile, baseName, Optional.of(pattern));
    if (listFiles == null || listFiles.length == 0)
    {
      return Optional.absent();
    }
    else if (listFiles.length == 1)
    {
      return Optional.of(new File(jobFile.getParentFile(), listFiles[0]));
    }
    else
    {
      // With several matches, modification times decide; see findLastModifiedFile.
      List<File> allListFiles = new ArrayList<>();
      for (String listFile : listFiles)
      {
        allListFiles.add(new File(jobFile.getParentFile(), listFile));
      }

      return Optional.of(findLastModifiedFile(allListFiles));
    }
  }

  /**
   * The comparison is strict, so on equal times the earlier file in the list is kept; the list
   * must be non-empty. Files with equal times follow File.list order, which has no guaranteed
   * order.
   */
  private static File findLastModifiedFile(List<File> files)
  {
    File lastModifiedFile = files.get(0);
    for (File file : files)
    {
      if (lastModifiedFile.lastModified() < file.lastModified())
      {
        lastModifiedFile = file;
      }
    }

    return lastModifiedFile;
  }

  private static Optional<File> findHighestVersionOfListFromBaseNameAndPattern(final File jobFile,
      final String baseName, final Pattern pattern)
  {
    // No pattern is given here: every file starting with baseName + "_v" is listed, and the
    // version pattern is applied in the loop so that its group can be read.
    String[] listFiles = findListFiles(jobFile, baseName, Optional.<Pattern> absent());
    if (listFiles == null)
    {
      return Optional.absent();
    }

    // Find highest _vV.*$
    String highestVersionListFile = null;
    // Starting at 0 with a strict comparison means a file versioned _v0 is never chosen, and among
    // equal versions the first one listed wins.
    int highestListVersion = 0;
    for (String listFile : listFiles)
    {
      Matcher matcher = pattern.matcher(listFile);
      if (matcher.matches())
      {
        String versionString = matcher.group(1);
        int version = Integer.valueOf(versionString);
        if (version > highestListVersion)
        {
          highestListVersion = version;
          highestVersionListFile = listFile;
        }
      }
    }

    if (highestVersionListFile == null)
    {
      return Optional.absent();
    }

    return Optional.of(new File(jobFile.getParentFile(), highestVersionListFile));
  }

  /**
   * Accepts a name only if it starts with the base name and, when a pattern is given, the whole
   * name matches it.
   */
  private static class BaseNameAndPatternFilenameFilter implements FilenameFilter
  {
    private final String baseName;
    private final Optional<Pattern> optionalPattern;

    public BaseNameAndPatternFilenameFilter(String baseName, Optional<Pattern> optionalPattern)
    {
      this.baseName = baseName;
      this.optionalPattern = optionalPattern;
    }

    @Override
    public boolean accept(File directory, String name)
    {
      boolean startsWithBaseName = name.startsWith(baseName);

      boolean matchesPattern = true;
      if (optionalPattern.isPresent())
      {
        Pattern pattern = optionalPattern.get();
        matchesPattern = pattern.matcher(name).matches();
      }

      return startsWithBaseName && matchesPattern;
    }
  }

  /**
   * Wraps a matcher that has already matched, so the group getters can be called; instances come
   * only from fromListName.
   */
  public static class ListNameInfo
  {
    private Matcher matcher;

    static ListNameInfo fromListName(String listName)
    {
      ListNameInfo info = new ListNameInfo(listName);

      return info.matcher.matches() ? info : null;
    }

    private ListNameInfo(String listName)
    {
      this.matcher = ALL_ENDING_WITH_COMMON_LIST_END_PATTERN.matcher(listName);
    }

    public String getJobName()
    {
      return matcher.group(JOB_NAME);
    }

    public Optional<Integer> getJobVersion()
    {
      String version = matcher.group(JOB_VERSION);
      // substring(2) drops "_v", so "_v3" gives 3; the result is absent when the name has no
      // version.
      return Optional.fromNullable(version == null ? null : Integer.valueOf(version.substring (2)));
    }

    public Optional<Integer> getJobNumber()
    {
      String number = matcher.group(JOB_NUM);
      // substring(1) drops the leading dot, so ".12" gives 12.
      return Optional.fromNullable(number == null ? null : Integer.valueOf(number.substring (1)));
    }

    public int getGeovationVersion()
    {
      String type = matcher.group(TYPE);
      // "list" gives 1, while "tl" and "nl" give 2.
      return "list".equals (type) ? 1 : 2;
    }

    public boolean isMarkedAsErr()
    {
      String specialSuffix = matcher.group(MARKER);
      return "_err".equals(specialSuffix);
    }

    public boolean isShortened()
    {
      String specialSuffix = matcher.group(MARKER);
      return "_shorten".equals(specialSuffix);
    }

    public boolean isCompressed()
    {
      return matcher.group(COMPRESS) != null;
    }

    public boolean isArchiveOfPreviousVersion()
    {
      return matcher.group(TILDE) != null;
    }

    @Override
    public String toString()
    {
      return "ListNameInfo:" + matcher.group (0);
    }
  }

  /**
   * Callback for filterListFiles; jobNumber is present only for names that match the numbered
   * pattern.
   */
  public interface ListProcessor
  {
    /**
     * Return true if we need to continue the processing of other files.
     */
    boolean process(String listFile, Optional<Integer> jobNumber);
  }

}
